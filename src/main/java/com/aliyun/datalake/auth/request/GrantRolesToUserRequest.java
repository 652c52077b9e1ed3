/*
 * Request model granting several roles to one user named by a string. The role list is stored by
 * reference, exactly as passed.
 */
package com.aliyun.datalake.auth.request;

import com.aliyun.datalake.external.tea.NameInMap;

import java.util.List;

public class GrantRolesToUserRequest extends AuthRequest<GrantRolesToUserRequest> {
    @NameInMap("UserName")
    public String userName;

    @NameInMap("RoleNames")
    public List<String> roleNames;

    public GrantRolesToUserRequest setUserName(String userName) {
        this.userName = userName;
        return this;
    }

    public String getUserName() {
        return this.userName;
    }

    public GrantRolesToUserRequest setRoleNames(List<String> roleNames) {
        this.roleNames = roleNames;
        return this;
    }

    public List<String> getRoleNames() {
        return this.roleNames;
    }
}
