package com.aliyun.datalake20200710.models;

/**
 * Stand-in for the v1 (datalake20200710) catalog service model TableError.
 */
public class TableError {
    public String tableName;
    public String errorMessage;
}
