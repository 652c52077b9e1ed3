/*
 * Carries out grant, revoke, batch, update and list permission calls against the datalake20200710
 * SDK client. Each method builds that SDK's request model from the caller's map, fills in the type
 * "Hive" when the map left it null, sends the request through the client field, and copies
 * success, code, message and request id from the response body into a Result. Each of these steps
 * runs in a lambda handed to the inherited call helper, so the client field is read only when the
 * lambda runs. The batch methods turn failure objects into maps, and listPermissions packs one
 * page of permission maps and the next page token into a TokenListResponse.
 */
package com.aliyun.datalake.core.api;

import com.aliyun.datalake.core.model.Result;
import com.aliyun.datalake.external.org.apache.commons.collections.CollectionUtils;
import com.aliyun.datalake20200710.models.BatchGrantPermissionsRequest;
import com.aliyun.datalake20200710.models.BatchGrantPermissionsResponseBody;
import com.aliyun.datalake20200710.models.BatchRevokePermissionsRequest;
import com.aliyun.datalake20200710.models.BatchRevokePermissionsResponseBody;
import com.aliyun.datalake20200710.models.GrantPermissionsRequest;
import com.aliyun.datalake20200710.models.GrantPermissionsResponseBody;
import com.aliyun.datalake20200710.models.ListPermissionsRequest;
import com.aliyun.datalake20200710.models.ListPermissionsResponseBody;
import com.aliyun.datalake20200710.models.RevokePermissionsRequest;
import com.aliyun.datalake20200710.models.RevokePermissionsResponseBody;
import com.aliyun.datalake20200710.models.UpdatePermissionsRequest;
import com.aliyun.datalake20200710.models.UpdatePermissionsResponseBody;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class AclApiV1 extends AclApi {

    /**
     * Used by every operation; because each lambda reads this field when it runs, a client passed
     * to setDataLakeClient applies to every call made after the swap.
     */
    private com.aliyun.datalake20200710.Client dataLakeClient;

    /**
     * The client is stored as given, with no check, so a null client only surfaces when an
     * operation runs.
     */
    public AclApiV1(com.aliyun.datalake20200710.Client datalakeClient) {
        this.dataLakeClient = datalakeClient;
    }

    public com.aliyun.datalake20200710.Client getDataLakeClient() {
        return dataLakeClient;
    }

    /**
     * Replaces the client for all later operations on this instance; the new client must be of the
     * same datalake20200710 SDK type.
     */
    public void setDataLakeClient(com.aliyun.datalake20200710.Client dataLakeClient) {
        this.dataLakeClient = dataLakeClient;
    }

    @Override
    public Result<Void> grantPermissions(Map<String, Object> request) throws Exception {
        return call(
                () -> {
                    GrantPermissionsRequest grantPermissionsRequest = GrantPermissionsRequest.build(request);
                    // A type the map supplied is kept as is; only a null type is replaced by
                    // "Hive", so a map with no type key is sent as a Hive request.
                    if (grantPermissionsRequest.getType() == null){
                        grantPermissionsRequest.setType("Hive");
                    }
                    // Only the body of the SDK response is read; its success flag, code, message
                    // and request id become the Result.
                    GrantPermissionsResponseBody body = dataLakeClient.grantPermissions(grantPermissionsRequest).body;
                    // The four-argument Result carries no payload, matching the Void result type.
                    return new Result<>(body.success, body.code, body.message, body.requestId);
                });
    }

    @Override
    public Result<Void> revokePermissions(Map<String, Object> request) throws Exception {
        return call(
                () -> {
                    RevokePermissionsRequest revokePermissionsRequest = RevokePermissionsRequest.build(request);
                    if (revokePermissionsRequest.getType() == null){
                        revokePermissionsRequest.setType("Hive");
                    }
                    RevokePermissionsResponseBody body = dataLakeClient.revokePermissions(revokePermissionsRequest).body;
                    return new Result<>(body.success, body.code, body.message, body.requestId);
                });
    }

    /**
     * The list in the Result holds only the entries the service reported as failed, not the ones
     * that were granted.
     */
    @Override
    public Result<List<Map<String, Object>>> batchGrantPermissions(Map<String, Object> request) throws Exception {
        return call(
                () -> {
                    BatchGrantPermissionsRequest batchGrantPermissionsRequest = BatchGrantPermissionsRequest.build(request);
                    if (batchGrantPermissionsRequest.getType() == null){
                        batchGrantPermissionsRequest.setType("Hive");
                    }
                    BatchGrantPermissionsResponseBody body = dataLakeClient.batchGrantPermissions(batchGrantPermissionsRequest).body;
                    // CollectionUtils.isEmpty is true for both null and empty, so a response with
                    // no failure list yields an immutable empty list rather than null.
                    if(CollectionUtils.isEmpty(body.getBatchGrantRevokeFailureResult())){
                        return new Result<>(body.success, body.code, body.message, body.requestId, Collections.emptyList());
                    }
                    // Each failure object becomes a map through toMap, in the order the service
                    // returned them; for example, two failed entries give a list of two maps.
                    List<Map<String, Object>> mapList = body.getBatchGrantRevokeFailureResult().stream().map(result -> result.toMap()).collect(Collectors.toList());
                    return new Result<>(body.success, body.code, body.message, body.requestId, mapList);
                });
    }

    /**
     * The same steps as the batch grant, but sent as a revoke; the payload again lists only the
     * failed entries.
     */
    @Override
    public Result<List<Map<String, Object>>> batchRevokePermissions(Map<String, Object> request) throws Exception {
        return call(
                () -> {
                    BatchRevokePermissionsRequest batchRevokePermissionsRequest = BatchRevokePermissionsRequest.build(request);
                    if (batchRevokePermissionsRequest.getType() == null){
                        batchRevokePermissionsRequest.setType("Hive");
                    }
                    BatchRevokePermissionsResponseBody body = dataLakeClient.batchRevokePermissions(batchRevokePermissionsRequest).body;
                    // A null or empty failure list gives an immutable empty list, so callers can
                    // iterate without a null check.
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
                    if (updatePermissionsRequest.getType() == null){
                        updatePermissionsRequest.setType("Hive");
                    }
                    UpdatePermissionsResponseBody body = dataLakeClient.updatePermissions(updatePermissionsRequest).body;
                    return new Result<>(body.success, body.code, body.message, body.requestId);
                });
    }

    /**
     * Returns a single page of permissions, together with the token the service gave for the next
     * page.
     */
    @Override
    public Result<TokenListResponse> listPermissions(Map<String, Object> request) throws Exception {
        return call(
                () -> {
                    ListPermissionsRequest listPermissionsRequest = ListPermissionsRequest.build(request);
                    if (listPermissionsRequest.getType() == null){
                        listPermissionsRequest.setType("Hive");
                    }
                    ListPermissionsResponseBody body = dataLakeClient.listPermissions(listPermissionsRequest).body;
                    TokenListResponse response = new TokenListResponse();
                    // On an empty page the fresh TokenListResponse is returned unchanged, so the
                    // body's next page token is not copied on this path.
                    if(CollectionUtils.isEmpty(body.getPrincipalResourcePermissionsList())){
                        return new Result<>(body.success, body.code, body.message, body.requestId, response);
                    }
                    List<Map<String, Object>> mapList = body.getPrincipalResourcePermissionsList().stream().map(result -> result.toMap()).collect(Collectors.toList());
                    // The token and the converted list are set together, only when the page has at
                    // least one entry.
                    response.setNextPageToken(body.getNextPageToken());
                    response.setMapList(mapList);
                    return new Result<>(body.success, body.code, body.message, body.requestId, response);
                });
    }

}
