package com.aliyun.datalake20200710.models;

import com.aliyun.datalake.external.tea.NameInMap;
import com.aliyun.datalake.external.tea.TeaModel;

/**
 * Stand-in for the v1 (datalake20200710) service model GrantRevokeFailureEntry.
 */
public class GrantRevokeFailureEntry extends TeaModel {
    @NameInMap("PrincipalResourcePermissions")
    public PrincipalResourcePermissions principalResourcePermissions;

    @NameInMap("ErrorCode")
    public String errorCode;

    @NameInMap("ErrorMessage")
    public String errorMessage;
}
