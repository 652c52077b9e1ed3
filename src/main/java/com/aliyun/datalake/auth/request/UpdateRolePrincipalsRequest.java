/*
 * Request model naming a role and the full principal list it should end with. Setters return this,
 * so the role name and principals can be set in one chain.
 */
package com.aliyun.datalake.auth.request;

import com.aliyun.datalake.auth.Principal;
import com.aliyun.datalake.external.tea.NameInMap;

import java.util.List;

/**
 * Replaces the role's principals with the given ones.
 */
public class UpdateRolePrincipalsRequest extends AuthRequest<UpdateRolePrincipalsRequest> {
    @NameInMap("RoleName")
    public String roleName;

    /**
     * The whole intended membership, not a delta. The setter keeps the caller's list object, and a
     * principal left out is not kept.
     */
    @NameInMap("Principals")
    public List<Principal> principals;

    public UpdateRolePrincipalsRequest setRoleName(String roleName) {
        this.roleName = roleName;
        return this;
    }

    public String getRoleName() {
        return this.roleName;
    }

    public UpdateRolePrincipalsRequest setPrincipals(List<Principal> principals) {
        this.principals = principals;
        return this;
    }

    public List<Principal> getPrincipals() {
        return this.principals;
    }
}
