package com.aliyun.datalake20200710.models;

import java.util.List;
import java.util.Map;

/**
 * Stand-in for the v1 (datalake20200710) catalog service model PartitionInput.
 */
public class PartitionInput {
    public List<String> values;
    public Map<String, String> parameters;
}
