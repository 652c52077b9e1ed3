/*
 * Base for administration clients that send each request to the service using the caller's own
 * meta token. The constructor fixes endpoint, region, API version and a meta-token provider once.
 * getDlfInnerAuthClient asks that provider for a token matching a DlfAuthContext and wraps it in a
 * new inner client, so successive calls can act for different users. Subclasses hand that work to
 * call as a DlfCallable, which turns a thrown error or an unsuccessful Result into an exception
 * and otherwise returns the Result's data. The abstract methods are the operations a subclass must
 * supply: permissions, column masks and filters, row filters, roles and role membership.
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
import com.aliyun.datalake.auth.result.Role;
import com.aliyun.datalake.auth.result.TokenListPermissionsResult;
import com.aliyun.datalake.auth.result.TokenListRoleUsersResult;
import com.aliyun.datalake.auth.result.TokenListRolesResult;
import com.aliyun.datalake.auth.result.TokenListUserRolesResult;
import com.aliyun.datalake.common.DlfMetaToken;
import com.aliyun.datalake.common.credential.DlfCredentialsProvider;
import com.aliyun.datalake.common.credential.DlfCredentialsProviderFactory;
import com.aliyun.datalake.core.DlfAuthContext;
import com.aliyun.datalake.core.DlfInnerAuthClient;
import com.aliyun.datalake.core.DlfInnerConfig;
import com.aliyun.datalake.core.constant.DlfAuthConstant;
import com.aliyun.datalake.core.model.Result;
import com.aliyun.datalake.core.util.PropertiesUtil;
import com.aliyun.datalake.external.org.slf4j.Logger;
import com.aliyun.datalake.external.org.slf4j.LoggerFactory;

import java.util.List;
import java.util.Properties;

/**
 * Administration client base. It reads the service endpoint, region and API version
 * ("dlf.catalog.api.version", v1 or v2, default v2) from the properties, and gets the caller's meta
 * token from the provider configured under the given prefix.
 */
public abstract class AbstractAuthClient {
    /**
     * Used by call to log an exception thrown by the callable before wrapping it.
     */
    private static final Logger LOG = LoggerFactory.getLogger(AbstractAuthClient.class);

    /**
     * Endpoint and region come from PropertiesUtil rather than prefixed keys, and go into every
     * DlfInnerConfig.
     */
    private final String endpoint;
    private final String regionId;
    /**
     * "v2" when the property is absent. Passed unchanged to each inner client.
     */
    private final String apiVersion;
    /**
     * Built once in the constructor and shared by every inner client this object creates.
     */
    private final DlfCredentialsProvider<DlfMetaToken> metaTokenProvider;

    /**
     * The prefix only selects the meta-token provider's settings. Endpoint, region and API version
     * use fixed keys, so two clients with different prefixes still reach the same service.
     */
    public AbstractAuthClient(Properties config, String propertyPrefix) {
        this.endpoint = PropertiesUtil.getDlfEndpoint(config);
        this.regionId = PropertiesUtil.getDlfRegion(config);
        this.apiVersion = PropertiesUtil.getPropertyIgnoreCase(config, "dlf.catalog.api.version", "v2");
        this.metaTokenProvider = DlfCredentialsProviderFactory.createDlfCredentialsProvider(config, propertyPrefix,
                DlfMetaToken.class);
    }

    /**
     * A new inner client is built on every call and none is cached, so each operation uses
     * whatever token the provider returns at that moment. Provider exceptions pass through
     * unwrapped.
     */
    protected DlfInnerAuthClient getDlfInnerAuthClient(DlfAuthContext context) throws Exception {
        DlfMetaToken token = metaTokenProvider.getCredentials(context);
        return new DlfInnerAuthClient(DlfInnerConfig.of(token, endpoint, regionId), apiVersion);
    }

    /**
     * Returns the data of a successful Result. A failure of the call is wrapped; a null or
     * unsuccessful Result becomes an exception naming the action, code, message and request id.
     */
    protected <M, V extends Result<M>> M call(DlfCallable<V> c, DlfAuthConstant.Action action, DlfAuthContext context) throws Exception {
        V result;
        try {
            // Any exception from the callable, checked or unchecked, is logged with the action and
            // rethrown inside a plain Exception, so the original becomes the cause.
            result = c.call(context);
        } catch (Exception e) {
            LOG.error("Action failed:" + action + ", msg: " + e.getMessage(), e);
            throw new Exception(e);
        }
        // A successful Result returns its data even when that data is null.
        if (result != null && result.success) {
            return result.data;
        }
        // Reached for both a null and an unsuccessful Result. The null case is split off because
        // no fields can be read from it.
        if (result == null) {
            throw new Exception("Empty result returned from catalog.");
        }
        // String.join writes a null code, message or request id as "null". For example: "Action: X
        // ErrorCode: C Message: M RequestId: R".
        throw new Exception(String.join(" ", "Action:", action.name(), "ErrorCode:", result.code, "Message:",
                result.message, "RequestId:", result.requestId));
    }

    /**
     * Declares no checked exception, unlike the other operations. An implementation that uses call
     * must therefore catch its Exception, and the result carries success and reason instead.
     */
    public abstract CheckPermissionsResult checkPermission(CheckPermissionsRequest request);

    public abstract void grantPermissions(GrantPermissionsRequest request) throws Exception;

    public abstract void revokePermissions(RevokePermissionsRequest request) throws Exception;

    /**
     * Batch operations return one failure entry per rejected item rather than throwing on the
     * first.
     */
    public abstract List<GrantRevokeFailureEntry> batchGrantPermissions(BatchGrantPermissionsRequest request) throws Exception;

    public abstract List<GrantRevokeFailureEntry> batchRevokePermissions(BatchRevokePermissionsRequest request) throws Exception;

    public abstract void updatePermissions(UpdatePermissionsRequest request) throws Exception;

    public abstract void setColMask(SetColumnMaskRequest request) throws Exception;

    /**
     * Results come back a page at a time. ListPermissionsRequest carries the page size and the
     * next-page token.
     */
    public abstract TokenListPermissionsResult listPermissions(ListPermissionsRequest request) throws Exception;

    public abstract void setColFilter(SetColumnFilterRequest request) throws Exception;

    public abstract void setRowFilter(SetRowFilterRequest request) throws Exception;

    public abstract void deleteColMask(DeleteColumnMaskRequest request) throws Exception;

    public abstract void deleteColFilter(DeleteColumnFilterRequest request) throws Exception;

    public abstract void deleteRowFilter(DeleteRowFilterRequest request) throws Exception;

    /**
     * The return types match the request fields: column masks and filters are string lists, while
     * a row filter is one string.
     */
    public abstract List<String> getColMask(GetColumnMaskRequest request) throws Exception;

    public abstract List<String> getColFilter(GetColumnFilterRequest request) throws Exception;

    public abstract String getRowFilter(GetRowFilterRequest request) throws Exception;

    public abstract void createRole(CreateRoleRequest request) throws Exception;

    public abstract void updateRole(UpdateRoleRequest request) throws Exception;

    public abstract void deleteRole(DeleteRoleRequest request) throws Exception;

    public abstract Role getRole(GetRoleRequest request) throws Exception;

    public abstract TokenListRolesResult listRoles(ListRolesRequest request) throws Exception;

    public abstract void grantRolesToUser(GrantRolesToUserRequest request) throws Exception;

    public abstract void revokeRolesFromUser(RevokeRolesFromUserRequest request) throws Exception;

    public abstract void grantRoleToUsers(GrantRoleToUsersRequest request) throws Exception;

    public abstract void revokeRoleFromUsers(RevokeRolesFromUserRequest request) throws Exception;

    public abstract void updateRoleUsers(UpdateRoleUsersRequest request) throws Exception;

    public abstract TokenListRoleUsersResult listRoleUsers(ListRoleUsersRequest request) throws Exception;

    public abstract TokenListUserRolesResult listUserRoles(ListUserRolesRequest request) throws Exception;

    public abstract void grantRolesToPrincipal(GrantRolesToPrincipalRequest request) throws Exception;

    public abstract void revokeRolesFromPrincipal(RevokeRolesFromPrincipalRequest request) throws Exception;

    public abstract void grantRoleToPrincipals(GrantRoleToPrincipalsRequest request) throws Exception;

    public abstract void revokeRoleFromPrincipals(RevokeRolesFromPrincipalRequest request) throws Exception;

    /**
     * Pairs with UpdateRolePrincipalsRequest, whose principal list replaces the role's current
     * one.
     */
    public abstract void updateRolePrincipals(UpdateRolePrincipalsRequest request) throws Exception;

    /**
     * Has one abstract method, so a lambda can be passed. It receives the same context that call
     * logs and passes in.
     */
    protected interface DlfCallable<V> {
        V call(DlfAuthContext context) throws Exception;
    }
}
