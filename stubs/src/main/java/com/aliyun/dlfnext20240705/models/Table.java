/*
 * Holds table metadata in public fields. Each getter returns its field as stored, so an unset
 * field reads as null.
 */
package com.aliyun.dlfnext20240705.models;

import java.util.List;
import java.util.Map;

/**
 * Stand-in for the v2 (dlfnext20240705) catalog service model Table.
 */
public class Table {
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

    public String getTableName() {
        return tableName;
    }

    public String getDatabaseName() {
        return databaseName;
    }

    public String getOwner() {
        return owner;
    }

    public String getViewOriginalText() {
        return viewOriginalText;
    }

    public String getViewExpandedText() {
        return viewExpandedText;
    }

    public String getTableType() {
        return tableType;
    }

    public StorageDescriptor getSd() {
        return sd;
    }

    public List<Map<String, String>> getPartitionKeys() {
        return partitionKeys;
    }

    public Map<String, String> getParameters() {
        return parameters;
    }

    public PrincipalPrivilegeSet getPrivileges() {
        return privileges;
    }

    public Integer getLastAccessTime() {
        return lastAccessTime;
    }

    public Integer getRetention() {
        return retention;
    }

    public Boolean getTemporary() {
        return temporary;
    }

    public Boolean getRewriteEnabled() {
        return rewriteEnabled;
    }
}
