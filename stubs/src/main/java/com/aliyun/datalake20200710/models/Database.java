package com.aliyun.datalake20200710.models;

import java.util.Map;

/**
 * Stand-in for the v1 (datalake20200710) catalog service model Database.
 */
public class Database {
    public String name;
    public String description;
    public String locationUri;
    public Map<String, String> parameters;
}
