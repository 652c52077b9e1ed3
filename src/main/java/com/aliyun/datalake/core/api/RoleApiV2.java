/*
 * Carries out role management against a dlfnext20240705 SDK client, taking loosely typed key-value
 * maps from callers and handing back Result objects. Each operation builds the matching typed
 * request from the map with that request class's build method, sends it through the shared client
 * field, and copies the response body's success flag, code, message and request id into a Result.
 * Read operations also turn the returned SDK models into maps, and list operations wrap those maps
 * with the next-page token in a TokenListResponse. Every method that reaches the client does so
 * inside the inherited call helper and returns that helper's Result unchanged. The client lives in
 * one mutable field, so replacing it through the setter redirects every later operation on the
 * same instance.
 */
package com.aliyun.datalake.core.api;

import com.aliyun.datalake.core.model.Result;
import com.aliyun.dlfnext20240705.Client;
import com.aliyun.dlfnext20240705.models.CreateRoleRequest;
import com.aliyun.dlfnext20240705.models.CreateRoleResponseBody;
import com.aliyun.dlfnext20240705.models.DeleteRoleRequest;
import com.aliyun.dlfnext20240705.models.DeleteRoleResponseBody;
import com.aliyun.dlfnext20240705.models.GetRoleRequest;
import com.aliyun.dlfnext20240705.models.GetRoleResponseBody;
import com.aliyun.dlfnext20240705.models.GrantRoleToPrincipalsRequest;
import com.aliyun.dlfnext20240705.models.GrantRoleToPrincipalsResponseBody;
import com.aliyun.dlfnext20240705.models.GrantRoleToUsersRequest;
import com.aliyun.dlfnext20240705.models.GrantRoleToUsersResponseBody;
import com.aliyun.dlfnext20240705.models.GrantRolesToPrincipalRequest;
import com.aliyun.dlfnext20240705.models.GrantRolesToPrincipalResponseBody;
import com.aliyun.dlfnext20240705.models.GrantRolesToUserRequest;
import com.aliyun.dlfnext20240705.models.GrantRolesToUserResponseBody;
import com.aliyun.dlfnext20240705.models.ListRoleUsersRequest;
import com.aliyun.dlfnext20240705.models.ListRoleUsersResponseBody;
import com.aliyun.dlfnext20240705.models.ListRolesRequest;
import com.aliyun.dlfnext20240705.models.ListRolesResponseBody;
import com.aliyun.dlfnext20240705.models.ListUserRolesRequest;
import com.aliyun.dlfnext20240705.models.ListUserRolesResponseBody;
import com.aliyun.dlfnext20240705.models.RevokeRoleFromPrincipalsRequest;
import com.aliyun.dlfnext20240705.models.RevokeRoleFromPrincipalsResponseBody;
import com.aliyun.dlfnext20240705.models.RevokeRoleFromUsersRequest;
import com.aliyun.dlfnext20240705.models.RevokeRoleFromUsersResponseBody;
import com.aliyun.dlfnext20240705.models.RevokeRolesFromPrincipalRequest;
import com.aliyun.dlfnext20240705.models.RevokeRolesFromPrincipalResponseBody;
import com.aliyun.dlfnext20240705.models.RevokeRolesFromUserRequest;
import com.aliyun.dlfnext20240705.models.RevokeRolesFromUserResponseBody;
import com.aliyun.dlfnext20240705.models.Role;
import com.aliyun.dlfnext20240705.models.UpdateRolePrincipalsRequest;
import com.aliyun.dlfnext20240705.models.UpdateRolePrincipalsResponseBody;
import com.aliyun.dlfnext20240705.models.UpdateRoleRequest;
import com.aliyun.dlfnext20240705.models.UpdateRoleResponseBody;
import com.aliyun.dlfnext20240705.models.UpdateRoleUsersRequest;
import com.aliyun.dlfnext20240705.models.UpdateRoleUsersResponseBody;
import com.aliyun.dlfnext20240705.models.UserRole;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Subclass of RoleApi that fulfils its operations through the versioned SDK client, so callers
 * deal only with maps and Result objects and never touch SDK request or response types.
 */
public class RoleApiV2 extends RoleApi {
    /**
     * The one client shared by every operation; each lambda reads this field when it runs, not
     * when it is created, so a client swapped in by the setter is the one the next call uses.
     */
    private Client dataLakeClient;

    /**
     * Stores the client exactly as given with no null check; a null client makes an operation
     * throw NullPointerException when its lambda dereferences the field, not here.
     */
    public RoleApiV2(Client dataLakeClient) {
        this.dataLakeClient = dataLakeClient;
    }

    public Client getDataLakeClient() {
        return dataLakeClient;
    }

    /**
     * Replaces the client for every later operation on this instance, including ones already
     * waiting to enter the call helper.
     */
    public void setDataLakeClient(Client dataLakeClient) {
        this.dataLakeClient = dataLakeClient;
    }

    @Override
    public Result<Map<String, Object>> listRolesIfUpdated(String serviceName, Long lastKnownRoleVersion, Long lastActivationTimeInMillis) throws Exception {
        throw new UnsupportedOperationException("not implemented");
    }

    @Override
    public Result<Void> createRole(Map<String, Object> request) throws Exception {
        // The request map is not inspected here; whatever CreateRoleRequest.build makes of its
        // keys is sent as is, and the Result holds only status fields, so callers must read
        // success and code because there is no data.
        Result<Void> result = call(() -> {
            CreateRoleRequest createRoleRequest = CreateRoleRequest.build(request);
            CreateRoleResponseBody body = dataLakeClient.createRole(createRoleRequest).body;
            return new Result<>(body.success, body.code, body.message, body.requestId);
        });
        return result;
    }

    @Override
    public Result<Void> updateRole(Map<String, Object> request) throws Exception {
        // Same shape as createRole: map to typed request, one client call, status-only Result.
        Result<Void> result = call(() -> {
            UpdateRoleRequest updateRoleRequest = UpdateRoleRequest.build(request);
            UpdateRoleResponseBody body = dataLakeClient.updateRole(updateRoleRequest).body;
            return new Result<>(body.success, body.code, body.message, body.requestId);
        });
        return result;
    }

    @Override
    public Result<Void> deleteRole(Map<String, Object> request) throws Exception {
        // Same shape as createRole; the Result carries only the service's status fields, with no
        // data.
        Result<Void> result = call(() -> {
            DeleteRoleRequest deleteRoleRequest = DeleteRoleRequest.build(request);
            DeleteRoleResponseBody body = dataLakeClient.deleteRole(deleteRoleRequest).body;
            return new Result<>(body.success, body.code, body.message, body.requestId);
        });
        return result;
    }

    @Override
    public Result<Map<String, Object>> getRole(Map<String, Object> request) throws Exception {
        // Unlike the status-only operations, this one may attach data, so the Result is typed to
        // hold a map of role properties.
        Result<Map<String, Object>> result = call(() -> {
            GetRoleRequest getRoleRequest = GetRoleRequest.build(request);
            GetRoleResponseBody body = dataLakeClient.getRole(getRoleRequest).body;
            // A null role still yields a Result with the body's success, code, message and request
            // id but no data, so a caller can't tell a missing role from a failed call by the data
            // alone and has to check success and code.
            if (body.role == null) {
                return new Result<>(body.success, body.code, body.message, body.requestId);
            }
            // Converting the SDK Role model to a plain map keeps callers independent of SDK model
            // classes.
            Map<String, Object> ret = body.role.toMap();
            return new Result<>(body.success, body.code, body.message, body.requestId, ret);
        });
        return result;
    }

    @Override
    public Result<TokenListResponse> listRoles(Map<String, Object> request) throws Exception {
        Result<TokenListResponse> result = call(() -> {
            ListRolesRequest listRolesRequest = ListRolesRequest.build(request);
            ListRolesResponseBody body = dataLakeClient.listRoles(listRolesRequest).body;
            // A null role list gives a Result with no TokenListResponse at all, whereas an empty
            // list goes on to produce a TokenListResponse with an empty map list; callers must
            // handle both.
            if (body.roles == null) {
                return new Result<>(body.success, body.code, body.message, body.requestId);
            }
            List<Map<String, Object>> data = new ArrayList<>();
            // Order is kept: a body with roles A, B and C and next-page token t gives a map list
            // of three maps in the order A, B, C, with t as the token.
            for (Role role : body.roles) {
                data.add(role.toMap());
            }
            TokenListResponse tokenListResponse = new TokenListResponse();
            // The token is copied unchanged from the response body; it is the only paging state,
            // since this class keeps nothing between calls.
            tokenListResponse.setNextPageToken(body.nextPageToken);
            tokenListResponse.setMapList(data);
            return new Result<>(body.success, body.code, body.message, body.requestId, tokenListResponse);
        });
        return result;
    }

    @Override
    public Result<Void> grantRolesToUser(Map<String, Object> request) throws Exception {
        // Forwards to the client operation of the same name; the map goes straight to build with
        // no checks here, and the Result reports only status.
        Result<Void> result = call(() -> {
            GrantRolesToUserRequest grantRolesToUserRequest = GrantRolesToUserRequest.build(request);
            GrantRolesToUserResponseBody body = dataLakeClient.grantRolesToUser(grantRolesToUserRequest).body;
            return new Result<>(body.success, body.code, body.message, body.requestId);
        });
        return result;
    }

    @Override
    public Result<Void> revokeRolesFromUser(Map<String, Object> request) throws Exception {
        // Counterpart of grantRolesToUser built the same way, with its own request type and client
        // operation.
        Result<Void> result = call(() -> {
            RevokeRolesFromUserRequest revokeRolesFromUserRequest = RevokeRolesFromUserRequest.build(request);
            RevokeRolesFromUserResponseBody body = dataLakeClient.revokeRolesFromUser(revokeRolesFromUserRequest).body;
            return new Result<>(body.success, body.code, body.message, body.requestId);
        });
        return result;
    }

    @Override
    public Result<Void> grantRoleToUsers(Map<String, Object> request) throws Exception {
        // Same forwarding pattern as grantRolesToUser, but through GrantRoleToUsersRequest and the
        // client's grantRoleToUsers operation.
        Result<Void> result = call(() -> {
            GrantRoleToUsersRequest grantRoleToUsersRequest = GrantRoleToUsersRequest.build(request);
            GrantRoleToUsersResponseBody body = dataLakeClient.grantRoleToUsers(grantRoleToUsersRequest).body;
            return new Result<>(body.success, body.code, body.message, body.requestId);
        });
        return result;
    }

    @Override
    public Result<Void> revokeRoleFromUsers(Map<String, Object> request) throws Exception {
        // Mirrors grantRoleToUsers using the revoke request type and client operation; status-only
        // Result.
        Result<Void> result = call(() -> {
            RevokeRoleFromUsersRequest revokeRoleFromUsersRequest = RevokeRoleFromUsersRequest.build(request);
            RevokeRoleFromUsersResponseBody body = dataLakeClient.revokeRoleFromUsers(revokeRoleFromUsersRequest).body;
            return new Result<>(body.success, body.code, body.message, body.requestId);
        });
        return result;
    }

    @Override
    public Result<Void> updateRoleUsers(Map<String, Object> request) throws Exception {
        // Same forwarding pattern; what the update replaces is decided by the request map and the
        // service, not by anything in this method.
        Result<Void> result = call(() -> {
            UpdateRoleUsersRequest updateRoleUsersRequest = UpdateRoleUsersRequest.build(request);
            UpdateRoleUsersResponseBody body = dataLakeClient.updateRoleUsers(updateRoleUsersRequest).body;
            return new Result<>(body.success, body.code, body.message, body.requestId);
        });
        return result;
    }

    @Override
    public Result<TokenListResponse> listRoleUsers(Map<String, Object> request) throws Exception {
        Result<TokenListResponse> result = call(() -> {
            // Follows listRoles step for step but collects UserRole entries from the body's
            // userRoles field.
            ListRoleUsersRequest listRoleUsersRequest = ListRoleUsersRequest.build(request);
            ListRoleUsersResponseBody body = dataLakeClient.listRoleUsers(listRoleUsersRequest).body;
            // As in listRoles, a null userRoles leaves the Result without data, while an empty
            // list yields an empty map list plus the token.
            if (body.userRoles == null) {
                return new Result<>(body.success, body.code, body.message, body.requestId);
            }
            List<Map<String, Object>> data = new ArrayList<>();
            for (UserRole userRole : body.userRoles) {
                data.add(userRole.toMap());
            }
            TokenListResponse tokenListResponse = new TokenListResponse();
            tokenListResponse.setNextPageToken(body.nextPageToken);
            tokenListResponse.setMapList(data);
            return new Result<>(body.success, body.code, body.message, body.requestId, tokenListResponse);
        });
        return result;
    }

    @Override
    public Result<TokenListResponse> listUserRoles(Map<String, Object> request) throws Exception {
        Result<TokenListResponse> result = call(() -> {
            // Builds its result the same way as listRoleUsers and reads the same userRoles field,
            // so both return maps of UserRole entries and differ only in the request type and
            // client operation used.
            ListUserRolesRequest listUserRolesRequest = ListUserRolesRequest.build(request);
            ListUserRolesResponseBody body = dataLakeClient.listUserRoles(listUserRolesRequest).body;
            // Null userRoles again means a Result without a TokenListResponse, even if the body
            // carries a next-page token.
            if (body.userRoles == null) {
                return new Result<>(body.success, body.code, body.message, body.requestId);
            }
            List<Map<String, Object>> data = new ArrayList<>();
            for (UserRole userRole : body.userRoles) {
                data.add(userRole.toMap());
            }
            TokenListResponse tokenListResponse = new TokenListResponse();
            tokenListResponse.setNextPageToken(body.nextPageToken);
            tokenListResponse.setMapList(data);
            return new Result<>(body.success, body.code, body.message, body.requestId, tokenListResponse);
        });
        return result;
    }

    @Override
    public Result<Void> grantRolesToPrincipal(Map<String, Object> request) throws Exception {
        // Principal variants copy the user variants exactly, only changing the request class and
        // client operation; each returns a status-only Result.
        Result<Void> result = call(() -> {
            GrantRolesToPrincipalRequest grantRolesToPrincipalRequest = GrantRolesToPrincipalRequest.build(request);
            GrantRolesToPrincipalResponseBody body = dataLakeClient.grantRolesToPrincipal(grantRolesToPrincipalRequest).body;
            return new Result<>(body.success, body.code, body.message, body.requestId);
        });
        return result;
    }

    @Override
    public Result<Void> revokeRolesFromPrincipal(Map<String, Object> request) throws Exception {
        // Counterpart of grantRolesToPrincipal with the same map-to-request forwarding.
        Result<Void> result = call(() -> {
            RevokeRolesFromPrincipalRequest revokeRolesFromPrincipalRequest = RevokeRolesFromPrincipalRequest.build(request);
            RevokeRolesFromPrincipalResponseBody body = dataLakeClient.revokeRolesFromPrincipal(revokeRolesFromPrincipalRequest).body;
            return new Result<>(body.success, body.code, body.message, body.requestId);
        });
        return result;
    }

    @Override
    public Result<Void> grantRoleToPrincipals(Map<String, Object> request) throws Exception {
        // Same pattern through GrantRoleToPrincipalsRequest and the client's grantRoleToPrincipals
        // operation.
        Result<Void> result = call(() -> {
            GrantRoleToPrincipalsRequest grantRoleToPrincipalsRequest = GrantRoleToPrincipalsRequest.build(request);
            GrantRoleToPrincipalsResponseBody body = dataLakeClient.grantRoleToPrincipals(grantRoleToPrincipalsRequest).body;
            return new Result<>(body.success, body.code, body.message, body.requestId);
        });
        return result;
    }

    @Override
    public Result<Void> revokeRoleFromPrincipals(Map<String, Object> request) throws Exception {
        // Mirrors grantRoleToPrincipals with the revoke request type and client operation.
        Result<Void> result = call(() -> {
            RevokeRoleFromPrincipalsRequest revokeRoleFromPrincipalsRequest = RevokeRoleFromPrincipalsRequest.build(request);
            RevokeRoleFromPrincipalsResponseBody body = dataLakeClient.revokeRoleFromPrincipals(revokeRoleFromPrincipalsRequest).body;
            return new Result<>(body.success, body.code, body.message, body.requestId);
        });
        return result;
    }

    @Override
    public Result<Void> updateRolePrincipals(Map<String, Object> request) throws Exception {
        // Last of the status-only operations; like updateRoleUsers, it passes the map to build and
        // reports the service's status fields back unchanged.
        Result<Void> result = call(() -> {
            UpdateRolePrincipalsRequest updateRolePrincipalsRequest = UpdateRolePrincipalsRequest.build(request);
            UpdateRolePrincipalsResponseBody body = dataLakeClient.updateRolePrincipals(updateRolePrincipalsRequest).body;
            return new Result<>(body.success, body.code, body.message, body.requestId);
        });
        return result;
    }
}
