/*
 * Request model setting a table's column filters as a list of strings. The setter stores the
 * caller's list unchanged.
 */
package com.aliyun.datalake.auth.request;

import com.aliyun.datalake.external.tea.NameInMap;

import java.util.List;

public class SetColumnFilterRequest extends CatalogRequest<SetColumnFilterRequest> {
    @NameInMap("ColumnFilters")
    public List<String> columnFilters;

    public SetColumnFilterRequest setColumnFilters(List<String> columnFilters) {
        this.columnFilters = columnFilters;
        return this;
    }

    public List<String> getColumnFilters() {
        return this.columnFilters;
    }
}
