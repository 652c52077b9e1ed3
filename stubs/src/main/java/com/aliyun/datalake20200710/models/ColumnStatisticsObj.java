package com.aliyun.datalake20200710.models;

/**
 * Stand-in for the v1 (datalake20200710) catalog service model ColumnStatisticsObj.
 */
public class ColumnStatisticsObj {
    public String columnName;
    public String columnType;
}
