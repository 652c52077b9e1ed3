package com.aliyun.datalake20200710.models;

/**
 * Stand-in for the v1 (datalake20200710) catalog service model Function.
 */
public class Function {
    public String functionName;
    public String databaseName;
    public String className;
}
