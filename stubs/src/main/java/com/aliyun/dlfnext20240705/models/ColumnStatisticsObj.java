package com.aliyun.dlfnext20240705.models;

/**
 * Stand-in for the v2 (dlfnext20240705) catalog service model ColumnStatisticsObj.
 */
public class ColumnStatisticsObj {
    public String columnName;
    public String columnType;
}
