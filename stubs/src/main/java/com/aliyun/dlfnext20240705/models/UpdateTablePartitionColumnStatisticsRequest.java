package com.aliyun.dlfnext20240705.models;

/**
 * Stand-in for the v2 (dlfnext20240705) catalog service model UpdateTablePartitionColumnStatisticsRequest.
 */
public class UpdateTablePartitionColumnStatisticsRequest {
    public String databaseName;
    public String tableName;
}
