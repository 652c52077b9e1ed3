package com.aliyun.dlfnext20240705.models;

/**
 * Stand-in for the v2 (dlfnext20240705) catalog service model Function.
 */
public class Function {
    public String functionName;
    public String databaseName;
    public String className;
}
