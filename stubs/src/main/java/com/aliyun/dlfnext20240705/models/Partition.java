package com.aliyun.dlfnext20240705.models;

import java.util.List;
import java.util.Map;

/**
 * Stand-in for the v2 (dlfnext20240705) catalog service model Partition.
 */
public class Partition {
    public String databaseName;
    public String tableName;
    public List<String> values;
    public Map<String, String> parameters;
}
