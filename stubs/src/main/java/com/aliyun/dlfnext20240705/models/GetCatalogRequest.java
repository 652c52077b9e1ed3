package com.aliyun.dlfnext20240705.models;

import com.aliyun.datalake.external.tea.TeaModel;

import java.util.Map;

/**
 * Stand-in for the v2 (dlfnext20240705) service model GetCatalogRequest.
 */
public class GetCatalogRequest extends RequestModel {
    public static GetCatalogRequest build(Map<String, ?> map) {
        return TeaModel.build(map, new GetCatalogRequest());
    }
}
