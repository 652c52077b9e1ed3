package com.aliyun.datalake20200710.models;

import com.aliyun.datalake.external.tea.TeaModel;

import java.util.Map;

/**
 * Stand-in for the v1 (datalake20200710) service model DeleteRoleRequest.
 */
public class DeleteRoleRequest extends RequestModel {
    public static DeleteRoleRequest build(Map<String, ?> map) {
        return TeaModel.build(map, new DeleteRoleRequest());
    }
}
