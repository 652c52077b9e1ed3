package com.aliyun.datalake20200710.models;

/**
 * Stand-in for the v1 (datalake20200710) catalog service model LockObj.
 */
public class LockObj {
    public String databaseName;
    public String tableName;
}
