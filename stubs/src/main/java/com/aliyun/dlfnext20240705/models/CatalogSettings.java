package com.aliyun.dlfnext20240705.models;

import java.util.Map;

/**
 * Stand-in for the v2 (dlfnext20240705) catalog service model CatalogSettings.
 */
public class CatalogSettings {
    public Map<String, String> config;
}
