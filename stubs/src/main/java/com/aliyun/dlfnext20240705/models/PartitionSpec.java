package com.aliyun.dlfnext20240705.models;

import java.util.List;

/**
 * Stand-in for the v2 (dlfnext20240705) catalog service model PartitionSpec.
 */
public class PartitionSpec {
    public List<String> values;
}
