/*
 * Request model taking several roles from one principal, the revoking counterpart of
 * GrantRolesToPrincipalRequest. The principal and role list are stored by reference, as passed.
 */
package com.aliyun.datalake.auth.request;

import com.aliyun.datalake.auth.Principal;
import com.aliyun.datalake.external.tea.NameInMap;

import java.util.List;

public class RevokeRolesFromPrincipalRequest extends AuthRequest<RevokeRolesFromPrincipalRequest> {
    @NameInMap("Principal")
    public Principal principal;

    @NameInMap("RoleNames")
    public List<String> roleNames;

    public RevokeRolesFromPrincipalRequest setPrincipal(Principal principal) {
        this.principal = principal;
        return this;
    }

    public Principal getPrincipal() {
        return this.principal;
    }

    public RevokeRolesFromPrincipalRequest setRoleNames(List<String> roleNames) {
        this.roleNames = roleNames;
        return this;
    }

    public List<String> getRoleNames() {
        return this.roleNames;
    }
}
