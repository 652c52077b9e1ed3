/*
 * Request model for listing roles a page at a time. The page size and continuation token both stay
 * null until set.
 */
package com.aliyun.datalake.auth.request;

import com.aliyun.datalake.external.tea.NameInMap;

public class ListRolesRequest extends AuthRequest<ListRolesRequest> {
    @NameInMap("PageSize")
    public Integer pageSize;

    @NameInMap("NextPageToken")
    public String nextPageToken;

    public ListRolesRequest setPageSize(Integer pageSize) {
        this.pageSize = pageSize;
        return this;
    }

    public Integer getPageSize() {
        return this.pageSize;
    }

    public ListRolesRequest setNextPageToken(String nextPageToken) {
        this.nextPageToken = nextPageToken;
        return this;
    }

    public String getNextPageToken() {
        return this.nextPageToken;
    }
}
