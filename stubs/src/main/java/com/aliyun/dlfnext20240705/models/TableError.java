package com.aliyun.dlfnext20240705.models;

/**
 * Stand-in for the v2 (dlfnext20240705) catalog service model TableError.
 */
public class TableError {
    public String tableName;
    public String errorMessage;
}
