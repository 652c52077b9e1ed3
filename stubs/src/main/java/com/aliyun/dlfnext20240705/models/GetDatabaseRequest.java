package com.aliyun.dlfnext20240705.models;

import com.aliyun.datalake.external.tea.TeaModel;

import java.util.Map;

/**
 * Stand-in for the v2 (dlfnext20240705) service model GetDatabaseRequest.
 */
public class GetDatabaseRequest extends RequestModel {
    public static GetDatabaseRequest build(Map<String, ?> map) {
        return TeaModel.build(map, new GetDatabaseRequest());
    }
}
