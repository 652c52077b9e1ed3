/*
 * Carries out grant, revoke, batch, update and list permission calls against the dlfnext20240705
 * SDK client. Each method builds that SDK's request model from the caller's map and sends it as
 * built, with no type filled in. It then copies success, code, message and request id from the
 * response body into a Result. Each body runs as a lambda passed to the inherited call helper, so
 * the client field is read when the lambda executes. The batch grant and revoke methods return
 * only the failure entries as maps, and listPermissions returns one page of permission maps plus
 * the next page token in a TokenListResponse.
 */
package com.aliyun.datalake.core.api;

import com.aliyun.datalake.core.model.Result;
import com.aliyun.datalake.external.org.apache.commons.collections.CollectionUtils;
import com.aliyun.dlfnext20240705.models.BatchGrantPermissionsRequest;
import com.aliyun.dlfnext20240705.models.BatchGrantPermissionsResponseBody;
import com.aliyun.dlfnext20240705.models.BatchRevokePermissionsRequest;
import com.aliyun.dlfnext20240705.models.BatchRevokePermissionsResponseBody;
import com.aliyun.dlfnext20240705.models.GrantPermissionsRequest;
import com.aliyun.dlfnext20240705.models.GrantPermissionsResponseBody;
import com.aliyun.dlfnext20240705.models.ListPermissionsRequest;
import com.aliyun.dlfnext20240705.models.ListPermissionsResponseBody;
import com.aliyun.dlfnext20240705.models.RevokePermissionsRequest;
import com.aliyun.dlfnext20240705.models.RevokePermissionsResponseBody;
import com.aliyun.dlfnext20240705.models.UpdatePermissionsRequest;
import com.aliyun.dlfnext20240705.models.UpdatePermissionsResponseBody;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class AclApiV2 extends AclApi {

    /**
     * Read by each operation's lambda at run time, so a replacement made through setDataLakeClient
     * takes effect for later calls.
     */
    private com.aliyun.dlfnext20240705.Client dataLakeClient;

    /**
     * The client is kept as passed, without a check; a null client fails only when an operation
     * uses it.
     */
    public AclApiV2(com.aliyun.dlfnext20240705.Client datalakeClient) {
        this.dataLakeClient = datalakeClient;
    }

    public com.aliyun.dlfnext20240705.Client getDataLakeClient() {
        return dataLakeClient;
    }

    /**
     * Swaps the client used by every later operation on this instance.
     */
    public void setDataLakeClient(com.aliyun.dlfnext20240705.Client dataLakeClient) {
        this.dataLakeClient = dataLakeClient;
    }

    @Override
    public Result<Void> grantPermissions(Map<String, Object> request) throws Exception {
        return call(
                () -> {
                    GrantPermissionsRequest grantPermissionsRequest = GrantPermissionsRequest.build(request);
                    // Every field of the request, including its type, comes from the caller's map;
                    // nothing is defaulted before sending.
                    GrantPermissionsResponseBody body = dataLakeClient.grantPermissions(grantPermissionsRequest).body;
                    return new Result<>(body.success, body.code, body.message, body.requestId);
                });
    }

    @Override
    public Result<Void> revokePermissions(Map<String, Object> request) throws Exception {
        return call(
                () -> {
                    RevokePermissionsRequest revokePermissionsRequest = RevokePermissionsRequest.build(request);
                    RevokePermissionsResponseBody body = dataLakeClient.revokePermissions(revokePermissionsRequest).body;
                    return new Result<>(body.success, body.code, body.message, body.requestId);
                });
    }

    /**
     * The payload describes the entries that failed to be granted, not the whole batch.
     */
    @Override
    public Result<List<Map<String, Object>>> batchGrantPermissions(Map<String, Object> request) throws Exception {
        return call(
                () -> {
                    BatchGrantPermissionsRequest batchGrantPermissionsRequest = BatchGrantPermissionsRequest.build(request);
                    BatchGrantPermissionsResponseBody body = dataLakeClient.batchGrantPermissions(batchGrantPermissionsRequest).body;
                    // A null or empty failure list is treated the same way and yields an immutable
                    // empty list.
                    if(CollectionUtils.isEmpty(body.getBatchGrantRevokeFailureResult())){
                        return new Result<>(body.success, body.code, body.message, body.requestId, Collections.emptyList());
                    }
                    // Each failure object is converted with toMap, keeping the service's order;
                    // for example, three failures give three maps.
                    List<Map<String, Object>> mapList = body.getBatchGrantRevokeFailureResult().stream().map(result -> result.toMap()).collect(Collectors.toList());
                    return new Result<>(body.success, body.code, body.message, body.requestId, mapList);
                });
    }

    @Override
    public Result<List<Map<String, Object>>> batchRevokePermissions(Map<String, Object> request) throws Exception {
        return call(
                () -> {
                    BatchRevokePermissionsRequest batchRevokePermissionsRequest = BatchRevokePermissionsRequest.build(request);
                    BatchRevokePermissionsResponseBody body = dataLakeClient.batchRevokePermissions(batchRevokePermissionsRequest).body;
                    // With no failures reported, the Result carries an empty list, never null.
                    if(CollectionUtils.isEmpty(body.getBatchGrantRevokeFailureResult())){
                        return new Result<>(body.success, body.code, body.message, body.requestId, Collections.emptyList());
                    }
                    List<Map<String, Object>> mapList = body.getBatchGrantRevokeFailureResult().stream().map(result -> result.toMap()).collect(Collectors.toList());
                    return new Result<>(body.success, body.code, body.message, body.requestId, mapList);
                });
    }

    @Override
    public Result<Void> updatePermissions(Map<String, Object> request) throws Exception {
        return call(
                () -> {
                    UpdatePermissionsRequest updatePermissionsRequest = UpdatePermissionsRequest.build(request);
                    UpdatePermissionsResponseBody body = dataLakeClient.updatePermissions(updatePermissionsRequest).body;
                    return new Result<>(body.success, body.code, body.message, body.requestId);
                });
    }

    /**
     * Returns one page of principal resource permissions and the token for the following page.
     */
    @Override
    public Result<TokenListResponse> listPermissions(Map<String, Object> request) throws Exception {
        return call(
                () -> {
                    ListPermissionsRequest listPermissionsRequest = ListPermissionsRequest.build(request);
                    ListPermissionsResponseBody body = dataLakeClient.listPermissions(listPermissionsRequest).body;
                    TokenListResponse response = new TokenListResponse();
                    // An empty page returns the untouched TokenListResponse, so no next page token
                    // is copied even if the body has one.
                    if(CollectionUtils.isEmpty(body.getPrincipalResourcePermissionsList())){
                        return new Result<>(body.success, body.code, body.message, body.requestId, response);
                    }
                    List<Map<String, Object>> mapList = body.getPrincipalResourcePermissionsList().stream().map(result -> result.toMap()).collect(Collectors.toList());
                    // The token is only copied when the page has entries, and it is set together
                    // with the converted list.
                    response.setNextPageToken(body.getNextPageToken());
                    response.setMapList(mapList);
                    return new Result<>(body.success, body.code, body.message, body.requestId, response);
                });
    }

}
