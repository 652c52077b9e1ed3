package com.aliyun.datalake.core.api;

import com.aliyun.datalake.core.model.Result;

import java.util.List;
import java.util.Map;

/**
 * Permission operations that take requests as plain key-value maps, so callers do not depend on
 * one SDK's model classes. The batch methods return only the entries that failed, each as a map.
 * listPermissions returns one page together with a token for the next.
 */
public abstract class AclApi extends BaseApi {
    /**
     * grant permissions
     *
     * @param permissions permissions to grant
     * @return result
     * @throws Exception exception
     */
    public abstract Result<Void> grantPermissions(Map<String,Object> permissions) throws Exception;

    /**
     * revoke permissions
     *
     * @param permissions permissions to revoke
     * @return result
     * @throws Exception exception
     */
    public abstract Result<Void> revokePermissions(Map<String,Object> permissions) throws Exception;

    /**
     * grant permissions by batch
     *
     * @param permissions permissions to grant
     * @return failure entries
     * @throws Exception exception
     */
    public abstract Result<List<Map<String, Object>>> batchGrantPermissions(Map<String,Object> permissions) throws Exception;

    /**
     * revoke permissions by batch
     *
     * @param permissions permissions to revoke
     * @return failure entries
     * @throws Exception exception
     */
    public abstract Result<List<Map<String, Object>>> batchRevokePermissions(Map<String,Object> permissions) throws Exception;

    /**
     * update permissions
     *
     * @param permissions permissions to update
     * @return result
     * @throws Exception exception
     */
    public abstract Result<Void> updatePermissions(Map<String,Object> permissions) throws Exception;


    /**
     * list permissions
     *
     * @param request list request
     * @return permissions list
     * @throws Exception exception
     */
    public abstract Result<TokenListResponse> listPermissions(Map<String, Object> request) throws Exception;

}
