/*
 * Holds the same public fields as Table, with no getters.
 */
package com.aliyun.dlfnext20240705.models;

import java.util.List;
import java.util.Map;

/**
 * Stand-in for the v2 (dlfnext20240705) catalog service model TableInput.
 */
public class TableInput {
    public String tableName;
    public String databaseName;
    public String owner;
    public String viewOriginalText;
    public String viewExpandedText;
    public String tableType;
    public StorageDescriptor sd;
    public List<Map<String, String>> partitionKeys;
    public Map<String, String> parameters;
    public PrincipalPrivilegeSet privileges;
    public Integer lastAccessTime;
    public Integer retention;
    public Boolean temporary;
    public Boolean rewriteEnabled;
}
