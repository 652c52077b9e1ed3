package com.aliyun.datalake.core.api;

import com.aliyun.datalake.core.model.Result;
import com.aliyun.dlfnext20240705.Client;
import com.aliyun.dlfnext20240705.models.CheckPermissionsRequest;
import com.aliyun.dlfnext20240705.models.CheckPermissionsResponseBody;

import java.util.Map;

/**
 * Asks the service whether a principal holds privileges on a resource. A denial comes back as an
 * unsuccessful Result carrying the service's reason.
 */
public class CheckPermissionApi extends BaseApi {
    private final Client dataLakeClient;

    public CheckPermissionApi(Client dataLakeClient) {
        this.dataLakeClient = dataLakeClient;
    }

    public Result<Void> checkPermissions(Map<String, Object> request) throws Exception {
        return call(() -> {
            CheckPermissionsResponseBody body = dataLakeClient.checkPermissions(CheckPermissionsRequest.build(request)).body;
            return new Result<>(body.success, body.code, body.message, body.requestId);
        });
    }
}
