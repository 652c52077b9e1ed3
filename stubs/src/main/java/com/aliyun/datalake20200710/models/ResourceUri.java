package com.aliyun.datalake20200710.models;

/**
 * Stand-in for the v1 (datalake20200710) catalog service model ResourceUri.
 */
public class ResourceUri {
    public String resourceType;
    public String uri;
}
