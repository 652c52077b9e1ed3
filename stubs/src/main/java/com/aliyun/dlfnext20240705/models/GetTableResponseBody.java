package com.aliyun.dlfnext20240705.models;

import com.aliyun.datalake.external.tea.NameInMap;

/**
 * Stand-in for the v2 (dlfnext20240705) service model GetTableResponseBody.
 */
public class GetTableResponseBody extends StatusBody {
    @NameInMap("Table")
    public Table table;
}
