/*
 * Bare fields; the SDK model adds getters and setters.
 */
package com.aliyun.dlfnext20240705.models;

import com.aliyun.datalake.external.tea.NameInMap;
import com.aliyun.datalake.external.tea.TeaModel;

import java.util.List;

/**
 * Stand-in for the v2 (dlfnext20240705) service model PrincipalResourcePermissions.
 */
public class PrincipalResourcePermissions extends TeaModel {
    @NameInMap("Principal")
    public Principal principal;

    @NameInMap("Type")
    public String type;

    @NameInMap("DatabaseName")
    public String databaseName;

    @NameInMap("TableName")
    public String tableName;

    @NameInMap("Privileges")
    public List<String> privileges;
}
