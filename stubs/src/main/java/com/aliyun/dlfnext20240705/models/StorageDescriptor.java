package com.aliyun.dlfnext20240705.models;

/**
 * Stand-in for the v2 (dlfnext20240705) catalog service model StorageDescriptor.
 */
public class StorageDescriptor {
    public String location;
    public String inputFormat;
    public String outputFormat;
}
