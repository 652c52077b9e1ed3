package com.aliyun.dlfnext20240705.models;

/**
 * Stand-in for the v2 (dlfnext20240705) catalog service model ResourceUri.
 */
public class ResourceUri {
    public String resourceType;
    public String uri;
}
