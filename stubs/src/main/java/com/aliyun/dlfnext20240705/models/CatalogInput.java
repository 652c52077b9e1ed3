package com.aliyun.dlfnext20240705.models;

/**
 * Stand-in for the v2 (dlfnext20240705) catalog service model CatalogInput.
 */
public class CatalogInput {
    public String description;
    public String location;
}
