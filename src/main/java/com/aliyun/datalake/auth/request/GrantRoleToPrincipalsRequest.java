/*
 * Request model granting one role to a list of principals, the many-principal counterpart of
 * GrantRolesToPrincipalRequest. The setter keeps the caller's list object, so changes made to it
 * before sending are carried along.
 */
package com.aliyun.datalake.auth.request;

import com.aliyun.datalake.auth.Principal;
import com.aliyun.datalake.external.tea.NameInMap;

import java.util.List;

public class GrantRoleToPrincipalsRequest extends AuthRequest<GrantRoleToPrincipalsRequest> {
    @NameInMap("RoleName")
    public String roleName;

    @NameInMap("Principals")
    public List<Principal> principals;

    public GrantRoleToPrincipalsRequest setRoleName(String roleName) {
        this.roleName = roleName;
        return this;
    }

    public String getRoleName() {
        return this.roleName;
    }

    public GrantRoleToPrincipalsRequest setPrincipals(List<Principal> principals) {
        this.principals = principals;
        return this;
    }

    public List<Principal> getPrincipals() {
        return this.principals;
    }
}
