package com.aliyun.datalake20200710.models;

/**
 * Stand-in for the v1 (datalake20200710) catalog service model Catalog.
 */
public class Catalog {
    public String catalogId;
    public String description;
    public String storageName;
    public String storageEndpoint;
}
