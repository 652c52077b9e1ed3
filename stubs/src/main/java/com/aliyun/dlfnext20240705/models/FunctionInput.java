package com.aliyun.dlfnext20240705.models;

/**
 * Stand-in for the v2 (dlfnext20240705) catalog service model FunctionInput.
 */
public class FunctionInput {
    public String functionName;
    public String className;
}
