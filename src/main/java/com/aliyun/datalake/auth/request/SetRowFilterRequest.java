/*
 * Request model setting a table's row filter as a single string, unlike the column requests, which
 * take lists.
 */
package com.aliyun.datalake.auth.request;

import com.aliyun.datalake.external.tea.NameInMap;

public class SetRowFilterRequest extends CatalogRequest<SetRowFilterRequest> {
    @NameInMap("RowFilter")
    public String rowFilter;

    public SetRowFilterRequest setRowFilter(String rowFilter) {
        this.rowFilter = rowFilter;
        return this;
    }

    public String getRowFilter() {
        return this.rowFilter;
    }
}
