/*
 * Bare fields; the SDK model adds getters, setters.
 */
package com.aliyun.dlfnext20240705.models;

import com.aliyun.datalake.external.tea.NameInMap;
import com.aliyun.datalake.external.tea.TeaModel;

/**
 * Stand-in for the v2 (dlfnext20240705) service model GrantRevokeFailureEntry.
 */
public class GrantRevokeFailureEntry extends TeaModel {
    @NameInMap("PrincipalResourcePermissions")
    public PrincipalResourcePermissions principalResourcePermissions;

    @NameInMap("ErrorCode")
    public String errorCode;

    @NameInMap("ErrorMessage")
    public String errorMessage;
}
