package com.aliyun.datalake20200710.models;

/**
 * Stand-in for the v1 (datalake20200710) catalog service model CatalogInput.
 */
public class CatalogInput {
    public String description;
    public String location;
}
