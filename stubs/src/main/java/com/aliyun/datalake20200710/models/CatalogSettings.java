package com.aliyun.datalake20200710.models;

import java.util.Map;

/**
 * Stand-in for the v1 (datalake20200710) catalog service model CatalogSettings.
 */
public class CatalogSettings {
    public Map<String, String> config;
}
