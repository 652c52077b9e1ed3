package com.aliyun.dlfnext20240705.models;

/**
 * Stand-in for the v2 (dlfnext20240705) catalog service model Catalog.
 */
public class Catalog {
    public String catalogId;
    public String description;
    public String storageName;
    public String storageEndpoint;
}
