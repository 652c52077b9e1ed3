/*
 * Request model setting a table's column masks as a list of strings. The setter stores the
 * caller's list unchanged.
 */
package com.aliyun.datalake.auth.request;

import com.aliyun.datalake.external.tea.NameInMap;

import java.util.List;

public class SetColumnMaskRequest extends CatalogRequest<SetColumnMaskRequest> {
    @NameInMap("ColumnMasks")
    public List<String> columnMasks;

    public SetColumnMaskRequest setColumnMasks(List<String> columnMasks) {
        this.columnMasks = columnMasks;
        return this;
    }

    public List<String> getColumnMasks() {
        return this.columnMasks;
    }
}
