/*
 * Request model for listing the roles of one user, a page at a time. Setters return this, so calls
 * chain on the same object.
 */
package com.aliyun.datalake.auth.request;

import com.aliyun.datalake.external.tea.NameInMap;

public class ListUserRolesRequest extends AuthRequest<ListUserRolesRequest> {
    @NameInMap("UserName")
    public String userName;

    @NameInMap("PageSize")
    public Integer pageSize;

    /**
     * Null asks for the start of the listing. To continue from the previous result, pass the token
     * that result returned.
     */
    @NameInMap("NextPageToken")
    public String nextPageToken;

    public ListUserRolesRequest setUserName(String userName) {
        this.userName = userName;
        return this;
    }

    public String getUserName() {
        return this.userName;
    }

    public ListUserRolesRequest setPageSize(Integer pageSize) {
        this.pageSize = pageSize;
        return this;
    }

    public Integer getPageSize() {
        return this.pageSize;
    }

    public ListUserRolesRequest setNextPageToken(String nextPageToken) {
        this.nextPageToken = nextPageToken;
        return this;
    }

    public String getNextPageToken() {
        return this.nextPageToken;
    }
}
