/*
 * Request model for listing the users holding one role, a page at a time. Setters return this, so
 * calls chain on the same object.
 */
package com.aliyun.datalake.auth.request;

import com.aliyun.datalake.external.tea.NameInMap;

public class ListRoleUsersRequest extends AuthRequest<ListRoleUsersRequest> {
    @NameInMap("RoleName")
    public String roleName;

    @NameInMap("PageSize")
    public Integer pageSize;

    /**
     * Null asks for the start of the listing. To continue from the previous result, pass the token
     * that result returned.
     */
    @NameInMap("NextPageToken")
    public String nextPageToken;

    public ListRoleUsersRequest setRoleName(String roleName) {
        this.roleName = roleName;
        return this;
    }

    public String getRoleName() {
        return this.roleName;
    }

    public ListRoleUsersRequest setPageSize(Integer pageSize) {
        this.pageSize = pageSize;
        return this;
    }

    public Integer getPageSize() {
        return this.pageSize;
    }

    public ListRoleUsersRequest setNextPageToken(String nextPageToken) {
        this.nextPageToken = nextPageToken;
        return this;
    }

    public String getNextPageToken() {
        return this.nextPageToken;
    }
}
