/*
 * In this stub, Table is a plain class with no NameInMap wire names, unlike the SDK model, which
 * extends TeaModel.
 */
package com.aliyun.datalake20200710.models;

import java.util.List;
import java.util.Map;

/**
 * Stand-in for the v1 (datalake20200710) catalog service model Table.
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
}
