package com.aliyun.datalake.auth.result;

import java.util.List;

/**
 * One page of role memberships; a null next-page token means the last page.
 */
public class TokenListRoleUsersResult {
    private List<UserRole> userRoles;
    private String nextPageToken;

    public TokenListRoleUsersResult setUserRoles(List<UserRole> userRoles) {
        this.userRoles = userRoles;
        return this;
    }

    public List<UserRole> getUserRoles() {
        return userRoles;
    }

    public TokenListRoleUsersResult setNextPageToken(String nextPageToken) {
        this.nextPageToken = nextPageToken;
        return this;
    }

    public String getNextPageToken() {
        return nextPageToken;
    }
}
