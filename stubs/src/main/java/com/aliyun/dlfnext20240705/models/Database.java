package com.aliyun.dlfnext20240705.models;

import java.util.Map;

/**
 * Stand-in for the v2 (dlfnext20240705) catalog service model Database.
 */
public class Database {
    public String name;
    public String description;
    public String locationUri;
    public Map<String, String> parameters;

    public Map<String, String> getParameters() {
        return parameters;
    }
}
