package com.aliyun.dlfnext20240705.models;

/**
 * Stand-in for the v2 (dlfnext20240705) catalog service model LockObj.
 */
public class LockObj {
    public String databaseName;
    public String tableName;
}
