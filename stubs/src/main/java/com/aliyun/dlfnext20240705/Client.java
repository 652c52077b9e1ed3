package com.aliyun.dlfnext20240705;

import com.aliyun.datalake.external.tea.TeaModel;
import com.aliyun.dlfnext20240705.models.*;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the v2 (dlfnext20240705) service client. Every call goes to the in-memory CatalogService of the
 * client's endpoint, shared by all clients of that endpoint; failures come back in the body.
 */
public class Client {
    private final String accessKeyId;
    private final String securityToken;
    private final String endpoint;

    /**
     * The accessKeySecret and regionId arguments are ignored, so requests are never signed,
     * whereas the SDK client signs each request with the access key secret.
     */
    public Client(String accessKeyId, String accessKeySecret, String securityToken, String endpoint, String regionId) {
        this.accessKeyId = accessKeyId;
        this.securityToken = securityToken;
        this.endpoint = endpoint;
    }

    private <B extends TeaModel> Response<B> call(String action, TeaModel request, B body) {
        return call(action, request.toMap(), body);
    }

    private <B extends TeaModel> Response<B> call(String action, Map<String, Object> request, B body) {
        return new Response<>(TeaModel.build(CatalogService.forEndpoint(endpoint)
                .call(action, accessKeyId, securityToken, request), body));
    }

    /**
     * Administration: registers a catalog with the object-store bucket and endpoint behind it.
     */
    public Response<GetCatalogResponseBody> createCatalog(String catalogId, String storageName, String storageEndpoint) {
        Map<String, Object> request = new HashMap<>();
        request.put("CatalogId", catalogId);
        request.put("StorageName", storageName);
        request.put("StorageEndpoint", storageEndpoint);
        return call("CreateCatalog", request, new GetCatalogResponseBody());
    }

    /**
     * Administration: creates a database; the service assigns its UUID (parameter databaseUuid).
     */
    public Response<GetDatabaseResponseBody> createDatabase(String catalogId, String databaseName) {
        Map<String, Object> request = new HashMap<>();
        request.put("CatalogId", catalogId);
        request.put("DatabaseName", databaseName);
        return call("CreateDatabase", request, new GetDatabaseResponseBody());
    }

    /**
     * Administration: creates a table; the service assigns its UUID (parameter tableUuid).
     */
    public Response<GetTableResponseBody> createTable(String catalogId, String databaseName, String tableName) {
        Map<String, Object> request = new HashMap<>();
        request.put("CatalogId", catalogId);
        request.put("DatabaseName", databaseName);
        request.put("TableName", tableName);
        return call("CreateTable", request, new GetTableResponseBody());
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

    public Response<GrantRolesToPrincipalResponseBody> grantRolesToPrincipal(GrantRolesToPrincipalRequest request) {
        return call("GrantRolesToPrincipal", request, new GrantRolesToPrincipalResponseBody());
    }

    public Response<RevokeRolesFromPrincipalResponseBody> revokeRolesFromPrincipal(RevokeRolesFromPrincipalRequest request) {
        return call("RevokeRolesFromPrincipal", request, new RevokeRolesFromPrincipalResponseBody());
    }

    public Response<GrantRoleToPrincipalsResponseBody> grantRoleToPrincipals(GrantRoleToPrincipalsRequest request) {
        return call("GrantRoleToPrincipals", request, new GrantRoleToPrincipalsResponseBody());
    }

    public Response<RevokeRoleFromPrincipalsResponseBody> revokeRoleFromPrincipals(RevokeRoleFromPrincipalsRequest request) {
        return call("RevokeRoleFromPrincipals", request, new RevokeRoleFromPrincipalsResponseBody());
    }

    public Response<UpdateRolePrincipalsResponseBody> updateRolePrincipals(UpdateRolePrincipalsRequest request) {
        return call("UpdateRolePrincipals", request, new UpdateRolePrincipalsResponseBody());
    }

    public Response<CheckPermissionsResponseBody> checkPermissions(CheckPermissionsRequest request) {
        return call("CheckPermissions", request, new CheckPermissionsResponseBody());
    }

    public Response<TableFilterResponseBody> setColumnMask(TableFilterRequest request) {
        return call("SetColumnMask", request, new TableFilterResponseBody());
    }

    public Response<TableFilterResponseBody> setColumnFilter(TableFilterRequest request) {
        return call("SetColumnFilter", request, new TableFilterResponseBody());
    }

    public Response<TableFilterResponseBody> setRowFilter(TableFilterRequest request) {
        return call("SetRowFilter", request, new TableFilterResponseBody());
    }

    public Response<TableFilterResponseBody> deleteColumnMask(TableFilterRequest request) {
        return call("DeleteColumnMask", request, new TableFilterResponseBody());
    }

    public Response<TableFilterResponseBody> deleteColumnFilter(TableFilterRequest request) {
        return call("DeleteColumnFilter", request, new TableFilterResponseBody());
    }

    public Response<TableFilterResponseBody> deleteRowFilter(TableFilterRequest request) {
        return call("DeleteRowFilter", request, new TableFilterResponseBody());
    }

    public Response<TableFilterResponseBody> getColumnMask(TableFilterRequest request) {
        return call("GetColumnMask", request, new TableFilterResponseBody());
    }

    public Response<TableFilterResponseBody> getColumnFilter(TableFilterRequest request) {
        return call("GetColumnFilter", request, new TableFilterResponseBody());
    }

    public Response<TableFilterResponseBody> getRowFilter(TableFilterRequest request) {
        return call("GetRowFilter", request, new TableFilterResponseBody());
    }

    public Response<GetDataTokenResponseBody> getDataToken(GetDataTokenRequest request) {
        return call("GetDataToken", request, new GetDataTokenResponseBody());
    }

    public Response<GetDataTokenByNameResponseBody> getDataTokenByName(GetDataTokenByNameRequest request) {
        return call("GetDataTokenByName", request, new GetDataTokenByNameResponseBody());
    }

    public Response<GetTableResponseBody> getTable(GetTableRequest request) {
        return call("GetTable", request, new GetTableResponseBody());
    }

    public Response<GetDatabaseResponseBody> getDatabase(GetDatabaseRequest request) {
        return call("GetDatabase", request, new GetDatabaseResponseBody());
    }

    public Response<GetCatalogResponseBody> getCatalog(GetCatalogRequest request) {
        return call("GetCatalog", request, new GetCatalogResponseBody());
    }
}
