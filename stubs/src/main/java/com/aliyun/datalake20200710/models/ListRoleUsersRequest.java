package com.aliyun.datalake20200710.models;

import com.aliyun.datalake.external.tea.TeaModel;

import java.util.Map;

/**
 * Stand-in for the v1 (datalake20200710) service model ListRoleUsersRequest.
 */
public class ListRoleUsersRequest extends RequestModel {
    public static ListRoleUsersRequest build(Map<String, ?> map) {
        return TeaModel.build(map, new ListRoleUsersRequest());
    }
}
