/*
 * Only nextPageToken, batchGrantRevokeFailureResult and principalResourcePermissionsList have
 * getters here, while the SDK's Tea models give every field a getter and a setter.
 */
package com.aliyun.datalake20200710.models;

import com.aliyun.datalake.external.tea.NameInMap;
import com.aliyun.datalake.external.tea.TeaModel;

import java.util.List;

/**
 * Stand-in: the answer fields of the v1 (datalake20200710) service (status and data), shared by its response bodies.
 */
public class StatusBody extends TeaModel {
    @NameInMap("Success")
    public Boolean success;

    @NameInMap("Code")
    public String code;

    @NameInMap("Message")
    public String message;

    @NameInMap("RequestId")
    public String requestId;

    @NameInMap("Role")
    public Role role;

    @NameInMap("Roles")
    public List<Role> roles;

    @NameInMap("UserRoles")
    public List<UserRole> userRoles;

    @NameInMap("NextPageToken")
    public String nextPageToken;

    @NameInMap("BatchGrantRevokeFailureResult")
    public List<GrantRevokeFailureEntry> batchGrantRevokeFailureResult;

    @NameInMap("PrincipalResourcePermissionsList")
    public List<PrincipalResourcePermissions> principalResourcePermissionsList;

    @NameInMap("ColumnMasks")
    public List<String> columnMasks;

    @NameInMap("ColumnFilters")
    public List<String> columnFilters;

    @NameInMap("RowFilter")
    public String rowFilter;

    public String getNextPageToken() {
        return nextPageToken;
    }

    public List<GrantRevokeFailureEntry> getBatchGrantRevokeFailureResult() {
        return batchGrantRevokeFailureResult;
    }

    public List<PrincipalResourcePermissions> getPrincipalResourcePermissionsList() {
        return principalResourcePermissionsList;
    }
}
