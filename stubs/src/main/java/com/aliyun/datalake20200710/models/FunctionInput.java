package com.aliyun.datalake20200710.models;

/**
 * Stand-in for the v1 (datalake20200710) catalog service model FunctionInput.
 */
public class FunctionInput {
    public String functionName;
    public String className;
}
