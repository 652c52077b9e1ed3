package com.aliyun.datalake.auth.result;

import com.aliyun.datalake.external.tea.NameInMap;
import com.aliyun.datalake.external.tea.TeaModel;

public class GrantRevokeFailureEntry extends TeaModel {
    @NameInMap("PrincipalResourcePermissions")
    public PrincipalResourcePermissions principalResourcePermissions;

    @NameInMap("ErrorCode")
    public String errorCode;

    @NameInMap("ErrorMessage")
    public String errorMessage;

    public GrantRevokeFailureEntry setPrincipalResourcePermissions(PrincipalResourcePermissions principalResourcePermissions) {
        this.principalResourcePermissions = principalResourcePermissions;
        return this;
    }

    public PrincipalResourcePermissions getPrincipalResourcePermissions() {
        return this.principalResourcePermissions;
    }

    public GrantRevokeFailureEntry setErrorCode(String errorCode) {
        this.errorCode = errorCode;
        return this;
    }

    public String getErrorCode() {
        return this.errorCode;
    }

    public GrantRevokeFailureEntry setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
        return this;
    }

    public String getErrorMessage() {
        return this.errorMessage;
    }
}
