package com.aliyun.datalake20200710;

import com.aliyun.datalake.external.tea.TeaModel;
import com.aliyun.datalake20200710.models.*;
import com.aliyun.dlfnext20240705.CatalogService;

/**
 * Stand-in for the v1 (datalake20200710) service client. Every call goes to the in-memory CatalogService of the
 * client's endpoint, shared by all clients of that endpoint; failures come back in the body.
 */
public class Client {
    private final String accessKeyId;
    private final String securityToken;
    private final String endpoint;

    /**
     * accessKeySecret and regionId are never stored or used, so nothing is signed and any region
     * is accepted, unlike the real SDK client, which signs each request with the key secret.
     */
    public Client(String accessKeyId, String accessKeySecret, String securityToken, String endpoint, String regionId) {
        this.accessKeyId = accessKeyId;
        this.securityToken = securityToken;
        this.endpoint = endpoint;
    }

    private <B extends TeaModel> Response<B> call(String action, TeaModel request, B body) {
        return new Response<>(TeaModel.build(CatalogService.forEndpoint(endpoint)
                .call(action, accessKeyId, securityToken, request.toMap()), body));
    }

    public Response<GrantPermissionsResponseBody> grantPermissions(GrantPermissionsRequest request) {
        return call("GrantPermissions", request, new GrantPermissionsResponseBody());
    }

    public Response<RevokePermissionsResponseBody> revokePermissions(RevokePermissionsRequest request) {
        return call("RevokePermissions", request, new RevokePermissionsResponseBody());
    }

    public Response<BatchGrantPermissionsResponseBody> batchGrantPermissions(BatchGrantPermissionsRequest request) {
        return call("BatchGrantPermissions", request, new BatchGrantPermissionsResponseBody());
    }

    public Response<BatchRevokePermissionsResponseBody> batchRevokePermissions(BatchRevokePermissionsRequest request) {
        return call("BatchRevokePermissions", request, new BatchRevokePermissionsResponseBody());
    }

    public Response<UpdatePermissionsResponseBody> updatePermissions(UpdatePermissionsRequest request) {
        return call("UpdatePermissions", request, new UpdatePermissionsResponseBody());
    }

    public Response<ListPermissionsResponseBody> listPermissions(ListPermissionsRequest request) {
        return call("ListPermissions", request, new ListPermissionsResponseBody());
    }

    public Response<CreateRoleResponseBody> createRole(CreateRoleRequest request) {
        return call("CreateRole", request, new CreateRoleResponseBody());
    }

    public Response<UpdateRoleResponseBody> updateRole(UpdateRoleRequest request) {
        return call("UpdateRole", request, new UpdateRoleResponseBody());
    }

    public Response<DeleteRoleResponseBody> deleteRole(DeleteRoleRequest request) {
        return call("DeleteRole", request, new DeleteRoleResponseBody());
    }

    public Response<GetRoleResponseBody> getRole(GetRoleRequest request) {
        return call("GetRole", request, new GetRoleResponseBody());
    }

    public Response<ListRolesResponseBody> listRoles(ListRolesRequest request) {
        return call("ListRoles", request, new ListRolesResponseBody());
    }

    public Response<GrantRolesToUserResponseBody> grantRolesToUser(GrantRolesToUserRequest request) {
        return call("GrantRolesToUser", request, new GrantRolesToUserResponseBody());
    }

    public Response<RevokeRolesFromUserResponseBody> revokeRolesFromUser(RevokeRolesFromUserRequest request) {
        return call("RevokeRolesFromUser", request, new RevokeRolesFromUserResponseBody());
    }

    public Response<GrantRoleToUsersResponseBody> grantRoleToUsers(GrantRoleToUsersRequest request) {
        return call("GrantRoleToUsers", request, new GrantRoleToUsersResponseBody());
    }

    public Response<RevokeRoleFromUsersResponseBody> revokeRoleFromUsers(RevokeRoleFromUsersRequest request) {
        return call("RevokeRoleFromUsers", request, new RevokeRoleFromUsersResponseBody());
    }

    public Response<UpdateRoleUsersResponseBody> updateRoleUsers(UpdateRoleUsersRequest request) {
        return call("UpdateRoleUsers", request, new UpdateRoleUsersResponseBody());
    }

    public Response<ListRoleUsersResponseBody> listRoleUsers(ListRoleUsersRequest request) {
        return call("ListRoleUsers", request, new ListRoleUsersResponseBody());
    }

    public Response<ListUserRolesResponseBody> listUserRoles(ListUserRolesRequest request) {
        return call("ListUserRoles", request, new ListUserRolesResponseBody());
    }
}
