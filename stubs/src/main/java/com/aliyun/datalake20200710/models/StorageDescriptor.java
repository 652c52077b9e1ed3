package com.aliyun.datalake20200710.models;

/**
 * Stand-in for the v1 (datalake20200710) catalog service model StorageDescriptor.
 */
public class StorageDescriptor {
    public String location;
    public String inputFormat;
    public String outputFormat;
}
