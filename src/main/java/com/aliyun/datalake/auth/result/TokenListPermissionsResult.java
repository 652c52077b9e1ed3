package com.aliyun.datalake.auth.result;

import java.util.List;

/**
 * One page of permissions; a null next-page token means the last page.
 */
public class TokenListPermissionsResult {
    private List<PrincipalResourcePermissions> principalResourcePermissionsList;
    private String nextPageToken;

    public void setPrincipalResourcePermissionsList(List<PrincipalResourcePermissions> principalResourcePermissionsList) {
        this.principalResourcePermissionsList = principalResourcePermissionsList;
    }

    public List<PrincipalResourcePermissions> getPrincipalResourcePermissionsList() {
        return principalResourcePermissionsList;
    }

    public void setNextPageToken(String nextPageToken) {
        this.nextPageToken = nextPageToken;
    }

    public String getNextPageToken() {
        return nextPageToken;
    }
}
