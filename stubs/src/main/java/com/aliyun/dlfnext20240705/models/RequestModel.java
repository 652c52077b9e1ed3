/*
 * Every request model shares this one superset of fields, unlike the SDK, where each request class
 * declares only its own fields with getters and setters.
 */
package com.aliyun.dlfnext20240705.models;

import com.aliyun.datalake.external.tea.NameInMap;
import com.aliyun.datalake.external.tea.TeaModel;

import java.util.List;

/**
 * Stand-in: the request fields of the v2 (dlfnext20240705) service, shared by its request models.
 */
public class RequestModel extends TeaModel {
    @NameInMap("CatalogId")
    public String catalogId;

    @NameInMap("Type")
    public String type;

    @NameInMap("Principal")
    public Principal principal;

    @NameInMap("DatabaseName")
    public String databaseName;

    @NameInMap("TableName")
    public String tableName;

    @NameInMap("Privileges")
    public List<String> privileges;

    @NameInMap("PrincipalResourcePermissionsList")
    public List<PrincipalResourcePermissions> principalResourcePermissionsList;

    @NameInMap("PageSize")
    public Integer pageSize;

    @NameInMap("NextPageToken")
    public String nextPageToken;

    @NameInMap("RoleName")
    public String roleName;

    @NameInMap("Description")
    public String description;

    @NameInMap("RoleNames")
    public List<String> roleNames;

    @NameInMap("UserName")
    public String userName;

    @NameInMap("UserNames")
    public List<String> userNames;

    @NameInMap("Principals")
    public List<Principal> principals;

    @NameInMap("ColumnMasks")
    public List<String> columnMasks;

    @NameInMap("ColumnFilters")
    public List<String> columnFilters;

    @NameInMap("RowFilter")
    public String rowFilter;

    @NameInMap("DatabaseUuid")
    public String databaseUuid;

    @NameInMap("TableUuid")
    public String tableUuid;

    @NameInMap("DurationSeconds")
    public Long durationSeconds;
}
