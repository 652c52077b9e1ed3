/*
 * Request for listing permissions one page at a time. It adds page size and a continuation token
 * to the PermissionRequest fields.
 */
package com.aliyun.datalake.auth.request;

import com.aliyun.datalake.external.tea.NameInMap;

/**
 * Principal, database and table, when set, filter the rows.
 */
public class ListPermissionsRequest extends PermissionRequest<ListPermissionsRequest> {
    /**
     * Both paging fields stay null unless set. Their setters return this, which equals self() for
     * this class.
     */
    @NameInMap("PageSize")
    public Integer pageSize;

    @NameInMap("NextPageToken")
    public String nextPageToken;

    public ListPermissionsRequest setPageSize(Integer pageSize) {
        this.pageSize = pageSize;
        return this;
    }

    public Integer getPageSize() {
        return this.pageSize;
    }

    public ListPermissionsRequest setNextPageToken(String nextPageToken) {
        this.nextPageToken = nextPageToken;
        return this;
    }

    public String getNextPageToken() {
        return this.nextPageToken;
    }
}
