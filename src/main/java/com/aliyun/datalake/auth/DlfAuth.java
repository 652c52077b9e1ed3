/*
 * Performs authorization calls to a DLF service: checking, granting, revoking and updating
 * permissions, setting and reading column masks, column filters and row filters, and managing
 * roles and their users and principals. Each typed request is turned into a map with toMap and
 * passed, through the inherited call helper, to one of four inner APIs: check-permission, ACL,
 * filter or role. Call names the operation with a DlfAuthConstant action and carries a
 * DlfAuthContext built from the request's executing user. Read and list operations convert
 * returned maps into result models with TeaModel.build; list operations also pass along a
 * next-page token. Only checkPermission catches exceptions; all other methods let failures from
 * call propagate to the caller.
 */
package com.aliyun.datalake.auth;

import com.aliyun.datalake.auth.request.BatchGrantPermissionsRequest;
import com.aliyun.datalake.auth.request.BatchRevokePermissionsRequest;
import com.aliyun.datalake.auth.request.CheckPermissionsRequest;
import com.aliyun.datalake.auth.request.CreateRoleRequest;
import com.aliyun.datalake.auth.request.DeleteColumnFilterRequest;
import com.aliyun.datalake.auth.request.DeleteColumnMaskRequest;
import com.aliyun.datalake.auth.request.DeleteRoleRequest;
import com.aliyun.datalake.auth.request.DeleteRowFilterRequest;
import com.aliyun.datalake.auth.request.GetColumnFilterRequest;
import com.aliyun.datalake.auth.request.GetColumnMaskRequest;
import com.aliyun.datalake.auth.request.GetRoleRequest;
import com.aliyun.datalake.auth.request.GetRowFilterRequest;
import com.aliyun.datalake.auth.request.GrantPermissionsRequest;
import com.aliyun.datalake.auth.request.GrantRoleToPrincipalsRequest;
import com.aliyun.datalake.auth.request.GrantRoleToUsersRequest;
import com.aliyun.datalake.auth.request.GrantRolesToPrincipalRequest;
import com.aliyun.datalake.auth.request.GrantRolesToUserRequest;
import com.aliyun.datalake.auth.request.ListPermissionsRequest;
import com.aliyun.datalake.auth.request.ListRoleUsersRequest;
import com.aliyun.datalake.auth.request.ListRolesRequest;
import com.aliyun.datalake.auth.request.ListUserRolesRequest;
import com.aliyun.datalake.auth.request.RevokePermissionsRequest;
import com.aliyun.datalake.auth.request.RevokeRolesFromPrincipalRequest;
import com.aliyun.datalake.auth.request.RevokeRolesFromUserRequest;
import com.aliyun.datalake.auth.request.SetColumnFilterRequest;
import com.aliyun.datalake.auth.request.SetColumnMaskRequest;
import com.aliyun.datalake.auth.request.SetRowFilterRequest;
import com.aliyun.datalake.auth.request.UpdatePermissionsRequest;
import com.aliyun.datalake.auth.request.UpdateRolePrincipalsRequest;
import com.aliyun.datalake.auth.request.UpdateRoleRequest;
import com.aliyun.datalake.auth.request.UpdateRoleUsersRequest;
import com.aliyun.datalake.auth.result.CheckPermissionsResult;
import com.aliyun.datalake.auth.result.GrantRevokeFailureEntry;
import com.aliyun.datalake.auth.result.PrincipalResourcePermissions;
import com.aliyun.datalake.auth.result.Role;
import com.aliyun.datalake.auth.result.TokenListPermissionsResult;
import com.aliyun.datalake.auth.result.TokenListRoleUsersResult;
import com.aliyun.datalake.auth.result.TokenListRolesResult;
import com.aliyun.datalake.auth.result.TokenListUserRolesResult;
import com.aliyun.datalake.auth.result.UserRole;
import com.aliyun.datalake.core.DlfAuthContext;
import com.aliyun.datalake.core.api.TokenListResponse;
import com.aliyun.datalake.core.constant.DlfAuthConstant;
import com.aliyun.datalake.external.org.apache.commons.collections.CollectionUtils;
import com.aliyun.datalake.external.org.slf4j.Logger;
import com.aliyun.datalake.external.org.slf4j.LoggerFactory;
import com.aliyun.datalake.external.tea.TeaModel;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.stream.Collectors;

/**
 * All the methods share one template: build a context holding only the executing user, run a
 * lambda against the inner client under an action constant, then shape the raw result. Because the
 * request object is sent as its toMap output, the request class alone decides which fields reach
 * the service.
 */
public class DlfAuth extends AbstractAuthClient {
    private static final Logger LOG = LoggerFactory.getLogger(DlfAuth.class);

    /**
     * Passes config and propertyPrefix unchanged to AbstractAuthClient; apart from the logger this
     * class declares no fields, so all client setup happens in the superclass.
     */
    public DlfAuth(Properties config, String propertyPrefix) {
        super(config, propertyPrefix);
    }

    /**
     * Unlike the other methods, reports failure through the result instead of throwing. The raw
     * service response is discarded, and the check counts as passed whenever call completes
     * without an exception.
     */
    @Override
    public CheckPermissionsResult checkPermission(CheckPermissionsRequest request) {
        // The executing user is the only field put into the context, and every method below builds
        // it the same way.
        DlfAuthContext authContext = DlfAuthContext.builder()
                .userName(request.getExecUser())
                .build();
        CheckPermissionsResult result = new CheckPermissionsResult();
        try {
            // The lambda uses the context that call hands it to reach the check-permission API,
            // and sends the request as a plain map.
            call(ctx -> getDlfInnerAuthClient(ctx).getCheckPermissionApi().checkPermissions(request.toMap()),
                    DlfAuthConstant.Action.CHECK_PERMISSIONS, authContext);
            // Reached only if call returned normally, so any response that does not throw is
            // treated as allowed.
            result.setSuccess(true);
        } catch (Exception e) {
            // Every exception maps to the same denied result, whether it is a real denial or some
            // other kind of failure, so callers cannot tell the causes apart except by the
            // message.
            result.setSuccess(false);
            // For example, an exception whose message is "timeout" yields the reason "Permission
            // denied: DLF checkPermission failed. message=[timeout]"; a null message appears as
            // "null" inside the brackets.
            result.setReason(String.format("Permission denied: DLF checkPermission failed. message=[%s]", e.getMessage()));
        }
        return result;
    }

    /**
     * ACL write with no return value: the service response is ignored, and any failure reaches the
     * caller as the exception thrown by call.
     */
    @Override
    public void grantPermissions(GrantPermissionsRequest request) throws Exception {
        DlfAuthContext authContext = DlfAuthContext.builder()
                .userName(request.getExecUser())
                .build();
        call(ctx -> getDlfInnerAuthClient(ctx).getAclApi().grantPermissions(request.toMap()),
                DlfAuthConstant.Action.GRANT_PERMISSIONS, authContext);
    }

    /**
     * Same pattern as grantPermissions, sent to the ACL revoke endpoint under the
     * REVOKE_PERMISSIONS action.
     */
    @Override
    public void revokePermissions(RevokePermissionsRequest request) throws Exception {
        DlfAuthContext authContext = DlfAuthContext.builder()
                .userName(request.getExecUser())
                .build();
        call(ctx -> getDlfInnerAuthClient(authContext).getAclApi().revokePermissions(request.toMap()),
                DlfAuthConstant.Action.REVOKE_PERMISSIONS, authContext);
    }

    /**
     * Returns the failure entries reported by the service, one GrantRevokeFailureEntry for each
     * returned map; if the call itself fails, the exception propagates instead.
     */
    @Override
    public List<GrantRevokeFailureEntry> batchGrantPermissions(BatchGrantPermissionsRequest request) throws Exception {
        DlfAuthContext authContext = DlfAuthContext.builder()
                .userName(request.getExecUser())
                .build();
        List<Map<String, Object>> result = call(ctx -> getDlfInnerAuthClient(authContext).getAclApi().batchGrantPermissions(request.toMap()),
                DlfAuthConstant.Action.BATCH_GRANT_PERMISSIONS, authContext);
        // CollectionUtils.isEmpty treats null and an empty list alike, so callers never receive
        // null; the list returned on this path is immutable.
        if (CollectionUtils.isEmpty(result)) {
            return Collections.emptyList();
        }
        // TeaModel.build copies each map's values into a fresh entry, so a response of two maps
        // yields two entries in the same order.
        List<GrantRevokeFailureEntry> grantRevokeFailureEntries = result.stream().map(map -> TeaModel.build(map, new GrantRevokeFailureEntry())).collect(Collectors.toList());
        return grantRevokeFailureEntries;
    }

    /**
     * Shapes its result exactly as batchGrantPermissions does, but against the batch revoke
     * endpoint with its own action constant.
     */
    @Override
    public List<GrantRevokeFailureEntry> batchRevokePermissions(BatchRevokePermissionsRequest request) throws Exception {
        DlfAuthContext authContext = DlfAuthContext.builder()
                .userName(request.getExecUser())
                .build();
        List<Map<String, Object>> result = call(ctx -> getDlfInnerAuthClient(authContext).getAclApi().batchRevokePermissions(request.toMap()),
                DlfAuthConstant.Action.BATCH_REVOKE_PERMISSIONS, authContext);
        if (CollectionUtils.isEmpty(result)) {
            return Collections.emptyList();
        }
        List<GrantRevokeFailureEntry> grantRevokeFailureEntries = result.stream().map(map -> TeaModel.build(map, new GrantRevokeFailureEntry())).collect(Collectors.toList());
        return grantRevokeFailureEntries;
    }

    /**
     * ACL update with no result; any error from call propagates.
     */
    @Override
    public void updatePermissions(UpdatePermissionsRequest request) throws Exception {
        DlfAuthContext authContext = DlfAuthContext.builder()
                .userName(request.getExecUser())
                .build();
        call(ctx -> getDlfInnerAuthClient(authContext).getAclApi().updatePermissions(request.toMap()),
                DlfAuthConstant.Action.UPDATE_PERMISSIONS, authContext);
    }

    /**
     * Filter API write. Like the other set and delete filter methods below, it returns nothing and
     * lets exceptions from call propagate.
     */
    @Override
    public void setColMask(SetColumnMaskRequest request) throws Exception {
        DlfAuthContext authContext = DlfAuthContext.builder()
                .userName(request.getExecUser())
                .build();
        call(ctx -> getDlfInnerAuthClient(authContext).getFilterApi().setColMask(request.toMap()),
                DlfAuthConstant.Action.SET_COLUMN_MASK, authContext);
    }

    /**
     * Returns one page of permissions. Each map in the response becomes a
     * PrincipalResourcePermissions, and the next-page token from the response is copied into the
     * result.
     */
    @Override
    public TokenListPermissionsResult listPermissions(ListPermissionsRequest request) throws Exception {
        DlfAuthContext authContext = DlfAuthContext.builder()
                .userName(request.getExecUser())
                .build();
        TokenListResponse result = call(ctx -> getDlfInnerAuthClient(authContext).getAclApi().listPermissions(
                request.toMap()),
                DlfAuthConstant.Action.LIST_PERMISSIONS, authContext);
        TokenListPermissionsResult response = new TokenListPermissionsResult();
        // On a null or empty map list the result holds an immutable empty list and the next-page
        // token is left unset; the token is copied only on the non-empty path below.
        if (CollectionUtils.isEmpty(result.getMapList())) {
            response.setPrincipalResourcePermissionsList(Collections.emptyList());
            return response;
        }
        // TeaModel.build fills each model from one map, keeping the response order.
        List<PrincipalResourcePermissions> principalResourcePermissions = result.getMapList().stream().map(map ->
                TeaModel.build(map, new PrincipalResourcePermissions())).collect(Collectors.toList());
        response.setNextPageToken(result.getNextPageToken());
        response.setPrincipalResourcePermissionsList(principalResourcePermissions);
        return response;
    }

    /**
     * Writes a column filter through the filter API; no result.
     */
    @Override
    public void setColFilter(SetColumnFilterRequest request) throws Exception {
        DlfAuthContext authContext = DlfAuthContext.builder()
                .userName(request.getExecUser())
                .build();
        call(ctx -> getDlfInnerAuthClient(authContext).getFilterApi().setColFilter(request.toMap()),
                DlfAuthConstant.Action.SET_COLUMN_FILTER, authContext);
    }

    /**
     * Writes a row filter through the filter API; no result.
     */
    @Override
    public void setRowFilter(SetRowFilterRequest request) throws Exception {
        DlfAuthContext authContext = DlfAuthContext.builder()
                .userName(request.getExecUser())
                .build();
        call(ctx -> getDlfInnerAuthClient(authContext).getFilterApi().setRowFilter(request.toMap()),
                DlfAuthConstant.Action.SET_ROW_FILTER, authContext);
    }

    /**
     * Removes a column mask through the filter API; no result.
     */
    @Override
    public void deleteColMask(DeleteColumnMaskRequest request) throws Exception {
        DlfAuthContext authContext = DlfAuthContext.builder()
                .userName(request.getExecUser())
                .build();
        call(ctx -> getDlfInnerAuthClient(authContext).getFilterApi().deleteColMask(request.toMap()),
                DlfAuthConstant.Action.DELETE_COLUMN_MASK, authContext);
    }

    /**
     * Removes a column filter through the filter API; no result.
     */
    @Override
    public void deleteColFilter(DeleteColumnFilterRequest request) throws Exception {
        DlfAuthContext authContext = DlfAuthContext.builder()
                .userName(request.getExecUser())
                .build();
        call(ctx -> getDlfInnerAuthClient(authContext).getFilterApi().deleteColFilter(request.toMap()),
                DlfAuthConstant.Action.DELETE_COLUMN_FILTER, authContext);
    }

    /**
     * Removes a row filter through the filter API; no result.
     */
    @Override
    public void deleteRowFilter(DeleteRowFilterRequest request) throws Exception {
        DlfAuthContext authContext = DlfAuthContext.builder()
                .userName(request.getExecUser())
                .build();
        call(ctx -> getDlfInnerAuthClient(authContext).getFilterApi().deleteRowFilter(request.toMap()),
                DlfAuthConstant.Action.DELETE_ROW_FILTER, authContext);
    }

    /**
     * Reads column masks as strings from the filter API. A null or empty response becomes an
     * immutable empty list; a non-empty list is returned as received, without copying.
     */
    @Override
    public List<String> getColMask(GetColumnMaskRequest request) throws Exception {
        DlfAuthContext authContext = DlfAuthContext.builder()
                .userName(request.getExecUser())
                .build();
        List<String> result = call(ctx -> getDlfInnerAuthClient(authContext).getFilterApi().getColMask(request.toMap()),
                DlfAuthConstant.Action.GET_COLUMN_MASK, authContext);
        if (CollectionUtils.isEmpty(result)) {
            return Collections.emptyList();
        }
        return result;
    }

    /**
     * Same empty handling as getColMask, applied to the column filter read.
     */
    @Override
    public List<String> getColFilter(GetColumnFilterRequest request) throws Exception {
        DlfAuthContext authContext = DlfAuthContext.builder()
                .userName(request.getExecUser())
                .build();
        List<String> result = call(ctx -> getDlfInnerAuthClient(authContext).getFilterApi().getColFilter(request.toMap()),
                DlfAuthConstant.Action.GET_COLUMN_FILTER, authContext);
        if (CollectionUtils.isEmpty(result)) {
            return Collections.emptyList();
        }
        return result;
    }

    /**
     * Returns the filter API's string as it is. Unlike the list getters above, there is no
     * empty-value handling.
     */
    @Override
    public String getRowFilter(GetRowFilterRequest request) throws Exception {
        DlfAuthContext authContext = DlfAuthContext.builder()
                .userName(request.getExecUser())
                .build();
        String result = call(ctx -> getDlfInnerAuthClient(authContext).getFilterApi().getRowFilter(request.toMap()),
                DlfAuthConstant.Action.GET_ROW_FILTER, authContext);
        return result;
    }

    /**
     * Role API write that creates a role; no result.
     */
    @Override
    public void createRole(CreateRoleRequest request) throws Exception {
        DlfAuthContext authContext = DlfAuthContext.builder()
                .userName(request.getExecUser())
                .build();
        call(ctx -> getDlfInnerAuthClient(authContext).getRoleApi().createRole(request.toMap()),
                DlfAuthConstant.Action.CREATE_ROLE, authContext);
    }

    /**
     * Role API write that updates a role; no result.
     */
    @Override
    public void updateRole(UpdateRoleRequest request) throws Exception {
        DlfAuthContext authContext = DlfAuthContext.builder()
                .userName(request.getExecUser())
                .build();
        call(ctx -> getDlfInnerAuthClient(authContext).getRoleApi().updateRole(request.toMap()),
                DlfAuthConstant.Action.UPDATE_ROLE, authContext);
    }

    /**
     * Role API write that deletes a role; no result.
     */
    @Override
    public void deleteRole(DeleteRoleRequest request) throws Exception {
        DlfAuthContext authContext = DlfAuthContext.builder()
                .userName(request.getExecUser())
                .build();
        call(ctx -> getDlfInnerAuthClient(authContext).getRoleApi().deleteRole(request.toMap()),
                DlfAuthConstant.Action.DELETE_ROLE, authContext);
    }

    /**
     * Builds a Role from the single map returned by the role API using TeaModel.build; this method
     * has no branch for an empty response.
     */
    @Override
    public Role getRole(GetRoleRequest request) throws Exception {
        DlfAuthContext authContext = DlfAuthContext.builder()
                .userName(request.getExecUser())
                .build();
        Map<String, Object> result = call(ctx -> getDlfInnerAuthClient(authContext).getRoleApi().getRole(request.toMap()),
                DlfAuthConstant.Action.GET_ROLE, authContext);
        Role role = TeaModel.build(result, new Role());
        return role;
    }

    /**
     * Lists one page of roles. A null response and an empty map list both produce an empty role
     * list with no token; otherwise each map becomes a Role and the next-page token is carried
     * over.
     */
    @Override
    public TokenListRolesResult listRoles(ListRolesRequest request) throws Exception {
        DlfAuthContext authContext = DlfAuthContext.builder()
                .userName(request.getExecUser())
                .build();
        TokenListResponse result = call(ctx -> getDlfInnerAuthClient(authContext).getRoleApi().listRoles(request.toMap()),
                DlfAuthConstant.Action.LIST_ROLES, authContext);
        if (result == null || CollectionUtils.isEmpty(result.getMapList())) {
            return new TokenListRolesResult().setRoles(Collections.emptyList());
        }
        // The result setters return the object itself, which allows this chained build.
        TokenListRolesResult tokenListRolesResult = new TokenListRolesResult()
                .setNextPageToken(result.getNextPageToken())
                .setRoles(result.getMapList().stream().map(map -> TeaModel.build(map, new Role())).collect(Collectors.toList()));
        return tokenListRolesResult;
    }

    /**
     * Role API grantRolesToUser call; no result, and errors propagate.
     */
    @Override
    public void grantRolesToUser(GrantRolesToUserRequest request) throws Exception {
        DlfAuthContext authContext = DlfAuthContext.builder()
                .userName(request.getExecUser())
                .build();
        call(ctx -> getDlfInnerAuthClient(authContext).getRoleApi().grantRolesToUser(request.toMap()),
                DlfAuthConstant.Action.GRANT_ROLES_TO_USER, authContext);
    }

    /**
     * Role API revokeRolesFromUser call; no result, and errors propagate.
     */
    @Override
    public void revokeRolesFromUser(RevokeRolesFromUserRequest request) throws Exception {
        DlfAuthContext authContext = DlfAuthContext.builder()
                .userName(request.getExecUser())
                .build();
        call(ctx -> getDlfInnerAuthClient(authContext).getRoleApi().revokeRolesFromUser(request.toMap()),
                DlfAuthConstant.Action.REVOKE_ROLES_FROM_USER, authContext);
    }

    /**
     * Role API grantRoleToUsers call; no result, and errors propagate.
     */
    @Override
    public void grantRoleToUsers(GrantRoleToUsersRequest request) throws Exception {
        DlfAuthContext authContext = DlfAuthContext.builder()
                .userName(request.getExecUser())
                .build();
        call(ctx -> getDlfInnerAuthClient(authContext).getRoleApi().grantRoleToUsers(request.toMap()),
                DlfAuthConstant.Action.GRANT_ROLE_TO_USERS, authContext);
    }

    @Override
    public void revokeRoleFromUsers(RevokeRolesFromUserRequest request) throws Exception {
        DlfAuthContext authContext = DlfAuthContext.builder()
                .userName(request.getExecUser())
                .build();
        call(ctx -> getDlfInnerAuthClient(authContext).getRoleApi().revokeRolesFromUser(request.toMap()),
                DlfAuthConstant.Action.REVOKE_ROLES_FROM_USER, authContext);
    }

    /**
     * Role API updateRoleUsers call; no result, and errors propagate.
     */
    @Override
    public void updateRoleUsers(UpdateRoleUsersRequest request) throws Exception {
        DlfAuthContext authContext = DlfAuthContext.builder()
                .userName(request.getExecUser())
                .build();
        call(ctx -> getDlfInnerAuthClient(authContext).getRoleApi().updateRoleUsers(request.toMap()),
                DlfAuthConstant.Action.UPDATE_ROLE_USERS, authContext);
    }

    /**
     * Uses the same null, empty and paging handling as listRoles, but each map becomes a UserRole.
     */
    @Override
    public TokenListRoleUsersResult listRoleUsers(ListRoleUsersRequest request) throws Exception {
        DlfAuthContext authContext = DlfAuthContext.builder()
                .userName(request.getExecUser())
                .build();
        TokenListResponse result = call(ctx -> getDlfInnerAuthClient(authContext).getRoleApi().listRoleUsers(request.toMap()),
                DlfAuthConstant.Action.LIST_ROLE_USERS, authContext);
        if (result == null || CollectionUtils.isEmpty(result.getMapList())) {
            return new TokenListRoleUsersResult().setUserRoles(Collections.emptyList());
        }
        TokenListRoleUsersResult tokenListRoleUsersResult = new TokenListRoleUsersResult()
                .setNextPageToken(result.getNextPageToken())
                .setUserRoles(result.getMapList().stream().map(map -> TeaModel.build(map, new UserRole())).collect(Collectors.toList()));
        return tokenListRoleUsersResult;
    }

    /**
     * Has the same shape as listRoleUsers and also yields UserRole entries; only the role API
     * method and the action constant differ.
     */
    @Override
    public TokenListUserRolesResult listUserRoles(ListUserRolesRequest request) throws Exception {
        DlfAuthContext authContext = DlfAuthContext.builder()
                .userName(request.getExecUser())
                .build();
        TokenListResponse result = call(ctx -> getDlfInnerAuthClient(authContext).getRoleApi().listUserRoles(request.toMap()),
                DlfAuthConstant.Action.LIST_USER_ROLES, authContext);
        if (result == null || CollectionUtils.isEmpty(result.getMapList())) {
            return new TokenListUserRolesResult().setUserRoles(Collections.emptyList());
        }
        TokenListUserRolesResult tokenListUserRolesResult = new TokenListUserRolesResult()
                .setNextPageToken(result.getNextPageToken())
                .setUserRoles(result.getMapList().stream().map(map -> TeaModel.build(map, new UserRole())).collect(Collectors.toList()));
        return tokenListUserRolesResult;
    }

    /**
     * Role API grantRolesToPrincipal call; no result, and errors propagate.
     */
    @Override
    public void grantRolesToPrincipal(GrantRolesToPrincipalRequest request) throws Exception {
        DlfAuthContext authContext = DlfAuthContext.builder()
                .userName(request.getExecUser())
                .build();
        call(ctx -> getDlfInnerAuthClient(authContext).getRoleApi().grantRolesToPrincipal(request.toMap()),
                DlfAuthConstant.Action.GRANT_ROLES_TO_PRINCIPAL, authContext);
    }

    /**
     * Role API revokeRolesFromPrincipal call; no result, and errors propagate.
     */
    @Override
    public void revokeRolesFromPrincipal(RevokeRolesFromPrincipalRequest request) throws Exception {
        DlfAuthContext authContext = DlfAuthContext.builder()
                .userName(request.getExecUser())
                .build();
        call(ctx -> getDlfInnerAuthClient(authContext).getRoleApi().revokeRolesFromPrincipal(request.toMap()),
                DlfAuthConstant.Action.REVOKE_ROLES_FROM_PRINCIPAL, authContext);
    }

    /**
     * Role API grantRoleToPrincipals call; no result, and errors propagate.
     */
    @Override
    public void grantRoleToPrincipals(GrantRoleToPrincipalsRequest request) throws Exception {
        DlfAuthContext authContext = DlfAuthContext.builder()
                .userName(request.getExecUser())
                .build();
        call(ctx -> getDlfInnerAuthClient(authContext).getRoleApi().grantRoleToPrincipals(request.toMap()),
                DlfAuthConstant.Action.GRANT_ROLE_TO_PRINCIPALS, authContext);
    }

    @Override
    public void revokeRoleFromPrincipals(RevokeRolesFromPrincipalRequest request) throws Exception {
        DlfAuthContext authContext = DlfAuthContext.builder()
                .userName(request.getExecUser())
                .build();
        call(ctx -> getDlfInnerAuthClient(authContext).getRoleApi().revokeRolesFromPrincipal(request.toMap()),
                DlfAuthConstant.Action.REVOKE_ROLES_FROM_PRINCIPAL, authContext);
    }

    /**
     * Role API updateRolePrincipals call; no result, and errors propagate.
     */
    @Override
    public void updateRolePrincipals(UpdateRolePrincipalsRequest request) throws Exception {
        DlfAuthContext authContext = DlfAuthContext.builder()
                .userName(request.getExecUser())
                .build();
        call(ctx -> getDlfInnerAuthClient(authContext).getRoleApi().updateRolePrincipals(request.toMap()),
                DlfAuthConstant.Action.UPDATE_ROLE_PRINCIPALS, authContext);
    }
}
