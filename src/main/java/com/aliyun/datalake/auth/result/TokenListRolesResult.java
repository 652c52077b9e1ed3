package com.aliyun.datalake.auth.result;

import java.util.List;

/**
 * One page of roles; a null next-page token means the last page.
 */
public class TokenListRolesResult {
    private List<Role> roles;
    private String nextPageToken;

    public TokenListRolesResult setRoles(List<Role> roles) {
        this.roles = roles;
        return this;
    }

    public List<Role> getRoles() {
        return roles;
    }

    public TokenListRolesResult setNextPageToken(String nextPageToken) {
        this.nextPageToken = nextPageToken;
        return this;
    }

    public String getNextPageToken() {
        return nextPageToken;
    }
}
