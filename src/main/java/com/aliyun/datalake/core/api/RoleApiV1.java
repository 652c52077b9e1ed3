/*
 * Adapts role-management operations onto a Data Lake SDK client. Each supported method builds an
 * SDK request from the caller's map, sends it through the shared client inside call(...), and
 * copies success, code, message and requestId from the response body into a Result. The three list
 * methods also turn each returned role or user-role model into a map and pass the page token along
 * in a TokenListResponse. Operations that work on principals rather than users throw
 * UnsupportedOperationException instead of reaching the client.
 */
package com.aliyun.datalake.core.api;

import com.aliyun.datalake.core.model.Result;
import com.aliyun.datalake20200710.Client;
import com.aliyun.datalake20200710.models.CreateRoleRequest;
import com.aliyun.datalake20200710.models.CreateRoleResponseBody;
import com.aliyun.datalake20200710.models.DeleteRoleRequest;
import com.aliyun.datalake20200710.models.DeleteRoleResponseBody;
import com.aliyun.datalake20200710.models.GetRoleRequest;
import com.aliyun.datalake20200710.models.GetRoleResponseBody;
import com.aliyun.datalake20200710.models.GrantRoleToUsersRequest;
import com.aliyun.datalake20200710.models.GrantRoleToUsersResponseBody;
import com.aliyun.datalake20200710.models.GrantRolesToUserRequest;
import com.aliyun.datalake20200710.models.GrantRolesToUserResponseBody;
import com.aliyun.datalake20200710.models.ListRoleUsersRequest;
import com.aliyun.datalake20200710.models.ListRoleUsersResponseBody;
import com.aliyun.datalake20200710.models.ListRolesRequest;
import com.aliyun.datalake20200710.models.ListRolesResponseBody;
import com.aliyun.datalake20200710.models.ListUserRolesRequest;
import com.aliyun.datalake20200710.models.ListUserRolesResponseBody;
import com.aliyun.datalake20200710.models.RevokeRoleFromUsersRequest;
import com.aliyun.datalake20200710.models.RevokeRoleFromUsersResponseBody;
import com.aliyun.datalake20200710.models.RevokeRolesFromUserRequest;
import com.aliyun.datalake20200710.models.RevokeRolesFromUserResponseBody;
import com.aliyun.datalake20200710.models.Role;
import com.aliyun.datalake20200710.models.UpdateRoleRequest;
import com.aliyun.datalake20200710.models.UpdateRoleResponseBody;
import com.aliyun.datalake20200710.models.UpdateRoleUsersRequest;
import com.aliyun.datalake20200710.models.UpdateRoleUsersResponseBody;
import com.aliyun.datalake20200710.models.UserRole;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RoleApiV1 extends RoleApi {
  /**
   * Every delegating method reads this field inside its lambda when the lambda runs, not when it
   * is created, so a client swapped in through the setter is used by the next request.
   */
  private Client dataLakeClient;

  /**
   * The client is stored as given with no null check, so a null client fails only when a
   * delegating method first dereferences it.
   */
  public RoleApiV1(Client datalakeClient) {
    this.dataLakeClient = datalakeClient;
  }

  public Client getDataLakeClient() {
    return dataLakeClient;
  }

  /**
   * Replaces the client for all later requests made through this instance; nothing here
   * coordinates the swap with requests already in flight.
   */
  public void setDataLakeClient(Client dataLakeClient) {
    this.dataLakeClient = dataLakeClient;
  }


  @Override
  public Result<Map<String, Object>> listRolesIfUpdated(String serviceName,
                                                 Long lastKnownRoleVersion,
                                                 Long lastActivationTimeInMillis) throws Exception {
    throw new UnsupportedOperationException("not implemented");
  }


  @Override
  public Result<Void> createRole(Map<String, Object> request) throws Exception {

    // The request map is converted by CreateRoleRequest.build, so its keys must be the ones that
    // builder reads. Only the response envelope is copied into the Result, since this operation
    // carries no data payload.
    Result<Void> result = call(() -> {
      CreateRoleRequest createRoleRequest = CreateRoleRequest.build(request);

      CreateRoleResponseBody body = dataLakeClient.createRole(createRoleRequest).body;
      return new Result<Void>(body.success, body.code, body.message, body.requestId);
    });

    return result;
  }

  @Override
  public Result<Void> updateRole(Map<String, Object> request) throws Exception {
    // Same pattern as createRole: build from the map, send, and copy only the status fields.
    Result<Void> result = call(() -> {
      UpdateRoleRequest updateRoleRequest = UpdateRoleRequest.build(request);
      UpdateRoleResponseBody body = dataLakeClient.updateRole(updateRoleRequest).body;
      return new Result<Void>(body.success, body.code, body.message, body.requestId);
    });

    return result;
  }

  @Override
  public Result<Void> deleteRole(Map<String, Object> request) throws Exception {
    // Same pattern as createRole; the Result has no payload, so callers must check its status
    // fields to learn whether the delete took effect.
    Result<Void> result = call(() -> {
      DeleteRoleRequest deleteRoleRequest = DeleteRoleRequest.build(request);
      DeleteRoleResponseBody body = dataLakeClient.deleteRole(deleteRoleRequest).body;
      return new Result<Void>(body.success, body.code, body.message, body.requestId);
    });

    return result;
  }

  @Override
  public Result<Map<String, Object>> getRole(Map<String, Object> request) throws Exception {
    Result<Map<String, Object>> result = call(() -> {
      GetRoleRequest getRoleRequest = GetRoleRequest.build(request);

      GetRoleResponseBody body = dataLakeClient.getRole(getRoleRequest).body;
      // A missing role yields a Result made with the four-argument constructor, so no data map is
      // attached. This keeps the error code and message from a failed lookup while avoiding a call
      // to toMap on null.
      if (body.role == null) {
        return new Result<Map<String, Object>>(body.success, body.code, body.message,
                body.requestId);
      }

      // The SDK Role model is flattened to a plain map, so callers work with keys and values
      // rather than SDK types.
      Map<String, Object> ret = body.role.toMap();
      return new Result<Map<String, Object>>(body.success, body.code, body.message,
              body.requestId, ret);
    });

    return result;
  }

  @Override
  public Result<TokenListResponse> listRoles(Map<String, Object> request) throws Exception {
    Result<TokenListResponse> result = call(() -> {
      ListRolesRequest listRolesRequest = ListRolesRequest.build(request);

      ListRolesResponseBody body = dataLakeClient.listRoles(listRolesRequest).body;
      // A null roles list returns a Result with no TokenListResponse at all. An empty list is
      // different: it still builds a TokenListResponse holding an empty map list and the page
      // token.
      if (body.roles == null) {
        return new Result<TokenListResponse>(body.success, body.code, body.message,
                body.requestId);
      }

      // Iteration keeps the service's order, so a page with roles A then B becomes a two-element
      // list with A's map first.
      List<Map<String, Object>> data = new ArrayList<>();
      for (Role role : body.roles) {
        data.add(role.toMap());
      }

      TokenListResponse tokenListResponse = new TokenListResponse();
      // The page token is forwarded unchanged; callers pass it back in their next request map to
      // continue listing.
      tokenListResponse.setNextPageToken(body.nextPageToken);
      tokenListResponse.setMapList(data);

      return new Result<>(body.success, body.code, body.message,
              body.requestId, tokenListResponse);
    });

    return result;
  }

  @Override
  public Result<Void> grantRolesToUser(Map<String, Object> request) throws Exception {
    // Grants several roles to one user; the role and user fields come entirely from the map
    // through the builder.
    Result<Void> result = call(() -> {
      GrantRolesToUserRequest grantRolesToUserRequest = GrantRolesToUserRequest.build(request);
      GrantRolesToUserResponseBody body = dataLakeClient.grantRolesToUser(grantRolesToUserRequest).body;
      return new Result<Void>(body.success, body.code, body.message, body.requestId);
    });

    return result;
  }

  @Override
  public Result<Void> revokeRolesFromUser(Map<String, Object> request) throws Exception {
    // Mirror of grantRolesToUser; only the status envelope comes back, with no list of the roles
    // actually removed.
    Result<Void> result = call(() -> {
      RevokeRolesFromUserRequest revokeRolesFromUserRequest = RevokeRolesFromUserRequest.build(request);
      RevokeRolesFromUserResponseBody body = dataLakeClient.revokeRolesFromUser(revokeRolesFromUserRequest).body;
      return new Result<Void>(body.success, body.code, body.message, body.requestId);
    });

    return result;
  }

  @Override
  public Result<Void> grantRoleToUsers(Map<String, Object> request) throws Exception {

    // Grants one role to several users, the reverse shape of grantRolesToUser.
    Result<Void> result = call(() -> {
      GrantRoleToUsersRequest grantRoleToUsersRequest = GrantRoleToUsersRequest.build(request);
      GrantRoleToUsersResponseBody body = dataLakeClient.grantRoleToUsers(grantRoleToUsersRequest).body;
      return new Result<Void>(body.success, body.code, body.message, body.requestId);
    });

    return result;
  }

  @Override
  public Result<Void> revokeRoleFromUsers(Map<String, Object> request) throws Exception {

    // Mirror of grantRoleToUsers, removing one role from the users given in the map.
    Result<Void> result = call(() -> {
      RevokeRoleFromUsersRequest revokeRoleFromUsersRequest = RevokeRoleFromUsersRequest.build(request);
      RevokeRoleFromUsersResponseBody body = dataLakeClient.revokeRoleFromUsers(revokeRoleFromUsersRequest).body;
      return new Result<Void>(body.success, body.code, body.message, body.requestId);
    });

    return result;
  }

  @Override
  public Result<Void> updateRoleUsers(Map<String, Object> request) throws Exception {

    // Sends the role's user changes as one request; as with the other mutations, only the status
    // envelope is returned.
    Result<Void> result = call(() -> {
      UpdateRoleUsersRequest updateRoleUsersRequest = UpdateRoleUsersRequest.build(request);
      UpdateRoleUsersResponseBody body = dataLakeClient.updateRoleUsers(updateRoleUsersRequest).body;
      return new Result<Void>(body.success, body.code, body.message, body.requestId);
    });

    return result;
  }

  @Override
  public Result<TokenListResponse> listRoleUsers(Map<String, Object> request) throws Exception {
    Result<TokenListResponse> result = call(() -> {
      ListRoleUsersRequest listRoleUsersRequest = ListRoleUsersRequest.build(request);

      ListRoleUsersResponseBody body = dataLakeClient.listRoleUsers(listRoleUsersRequest).body;
      // Same null-versus-empty rule as listRoles: a null userRoles list leaves the Result without
      // a TokenListResponse.
      if (body.userRoles == null) {
        return new Result<TokenListResponse>(body.success, body.code, body.message,
                body.requestId);
      }

      List<Map<String, Object>> data = new ArrayList<>();
      // Each UserRole is flattened with toMap, keeping the service's order.
      for (UserRole userRole: body.userRoles) {
        data.add(userRole.toMap());
      }

      TokenListResponse tokenListResponse = new TokenListResponse();
      tokenListResponse.setNextPageToken(body.nextPageToken);
      tokenListResponse.setMapList(data);

      return new Result<>(body.success, body.code, body.message,
              body.requestId, tokenListResponse);
    });

    return result;
  }

  @Override
  public Result<TokenListResponse> listUserRoles(Map<String, Object> request) throws Exception {
    Result<TokenListResponse> result = call(() -> {
      ListUserRolesRequest listUserRolesRequest = ListUserRolesRequest.build(request);

      ListUserRolesResponseBody body = dataLakeClient.listUserRoles(listUserRolesRequest).body;
      // Shares the user-role response shape with listRoleUsers, so the null check and conversion
      // are the same; only the request type differs.
      if (body.userRoles == null) {
        return new Result<TokenListResponse>(body.success, body.code, body.message,
                body.requestId);
      }

      List<Map<String, Object>> data = new ArrayList<>();
      for (UserRole userRole: body.userRoles) {
        data.add(userRole.toMap());
      }

      TokenListResponse tokenListResponse = new TokenListResponse();
      tokenListResponse.setNextPageToken(body.nextPageToken);
      tokenListResponse.setMapList(data);

      return new Result<>(body.success, body.code, body.message,
              body.requestId, tokenListResponse);
    });

    return result;
  }

  /**
   * The principal-based grant and revoke operations are rejected here before any request is built
   * or the client is touched, so callers of this class must use the user-based methods.
   */
  @Override
  public Result<Void> grantRolesToPrincipal(Map<String, Object> request) throws Exception {
    throw new UnsupportedOperationException("GrantRolesToPrincipal is not supported in V1");
  }

  @Override
  public Result<Void> revokeRolesFromPrincipal(Map<String, Object> request) throws Exception {
    // Rejected like grantRolesToPrincipal; use revokeRolesFromUser instead.
    throw new UnsupportedOperationException("RevokeRolesFromPrincipal is not supported in V1");
  }

  @Override
  public Result<Void> grantRoleToPrincipals(Map<String, Object> request) throws Exception {
    // Rejected like the other principal methods; grantRoleToUsers covers the user-based case.
    throw new UnsupportedOperationException("GrantRoleToPrincipals is not supported in V1");
  }

  @Override
  public Result<Void> revokeRoleFromPrincipals(Map<String, Object> request) throws Exception {
    // Rejected like the other principal methods; revokeRoleFromUsers covers the user-based case.
    throw new UnsupportedOperationException("RevokeRoleFromPrincipals is not supported in V1");
  }

  @Override
  public Result<Void> updateRolePrincipals(Map<String, Object> request) throws Exception {
    // Rejected like the other principal methods; updateRoleUsers covers the user-based case.
    throw new UnsupportedOperationException("UpdateRolePrincipals is not supported in V1");
  }

}
