/*
 * Declares the role operations a concrete subclass must implement: creating, updating, deleting,
 * reading and listing roles. It also declares granting, revoking and updating role membership,
 * once for users and once for principals. Inputs are request maps. Outputs are Results carrying
 * nothing, a map, or a TokenListResponse page. No behaviour is defined here, so request keys and
 * error handling belong to subclasses.
 */
package com.aliyun.datalake.core.api;

import com.aliyun.datalake.core.model.Result;

import java.util.Map;

/**
 * Role operations that take requests as plain key-value maps. Listings return one page together
 * with a token for the next.
 */
public abstract class RoleApi extends BaseApi {
    /**
     * The only method that takes typed arguments instead of a map: a service name, the caller's
     * last known role version and an activation time in milliseconds.
     */
    public abstract Result<Map<String, Object>> listRolesIfUpdated(String serviceName, Long lastKnownRoleVersion, Long lastActivationTimeInMillis) throws Exception;

    public abstract Result<Void> createRole(Map<String, Object> request) throws Exception;

    public abstract Result<Void> updateRole(Map<String, Object> request) throws Exception;

    public abstract Result<Void> deleteRole(Map<String, Object> request) throws Exception;

    public abstract Result<Map<String, Object>> getRole(Map<String, Object> request) throws Exception;

    public abstract Result<TokenListResponse> listRoles(Map<String, Object> request) throws Exception;

    /**
     * Each grant method has a revoke counterpart of the same shape, and the principal group below
     * repeats the user group.
     */
    public abstract Result<Void> grantRolesToUser(Map<String, Object> request) throws Exception;

    public abstract Result<Void> revokeRolesFromUser(Map<String, Object> request) throws Exception;

    public abstract Result<Void> grantRoleToUsers(Map<String, Object> request) throws Exception;

    public abstract Result<Void> revokeRoleFromUsers(Map<String, Object> request) throws Exception;

    public abstract Result<Void> updateRoleUsers(Map<String, Object> request) throws Exception;

    public abstract Result<TokenListResponse> listRoleUsers(Map<String, Object> request) throws Exception;

    public abstract Result<TokenListResponse> listUserRoles(Map<String, Object> request) throws Exception;

    public abstract Result<Void> grantRolesToPrincipal(Map<String, Object> request) throws Exception;

    public abstract Result<Void> revokeRolesFromPrincipal(Map<String, Object> request) throws Exception;

    public abstract Result<Void> grantRoleToPrincipals(Map<String, Object> request) throws Exception;

    public abstract Result<Void> revokeRoleFromPrincipals(Map<String, Object> request) throws Exception;

    public abstract Result<Void> updateRolePrincipals(Map<String, Object> request) throws Exception;
}
