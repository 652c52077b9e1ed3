package com.aliyun.dlfnext20240705.models;

import com.aliyun.datalake.external.tea.TeaModel;

import java.util.Map;

/**
 * Stand-in for the v2 (dlfnext20240705) service model RevokeRolesFromUserRequest.
 */
public class RevokeRolesFromUserRequest extends RequestModel {
    public static RevokeRolesFromUserRequest build(Map<String, ?> map) {
        return TeaModel.build(map, new RevokeRolesFromUserRequest());
    }
}
