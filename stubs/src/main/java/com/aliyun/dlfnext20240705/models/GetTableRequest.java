package com.aliyun.dlfnext20240705.models;

import com.aliyun.datalake.external.tea.TeaModel;

import java.util.Map;

/**
 * Stand-in for the v2 (dlfnext20240705) service model GetTableRequest.
 */
public class GetTableRequest extends RequestModel {
    public static GetTableRequest build(Map<String, ?> map) {
        return TeaModel.build(map, new GetTableRequest());
    }
}
