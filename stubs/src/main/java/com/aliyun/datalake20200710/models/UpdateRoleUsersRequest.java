package com.aliyun.datalake20200710.models;

import com.aliyun.datalake.external.tea.TeaModel;

import java.util.Map;

/**
 * Stand-in for the v1 (datalake20200710) service model UpdateRoleUsersRequest.
 */
public class UpdateRoleUsersRequest extends RequestModel {
    public static UpdateRoleUsersRequest build(Map<String, ?> map) {
        return TeaModel.build(map, new UpdateRoleUsersRequest());
    }
}
