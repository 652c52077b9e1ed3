package com.aliyun.datalake20200710.models;

import java.util.List;

/**
 * Stand-in for the v1 (datalake20200710) catalog service model PartitionError.
 */
public class PartitionError {
    public List<String> partitionValues;
    public String errorMessage;
}
