/*
 * Request model granting one role to several users named by plain strings, whereas the principal
 * variant takes Principal objects. The setter keeps the caller's list object itself.
 */
package com.aliyun.datalake.auth.request;

import com.aliyun.datalake.external.tea.NameInMap;

import java.util.List;

public class GrantRoleToUsersRequest extends AuthRequest<GrantRoleToUsersRequest> {
    @NameInMap("RoleName")
    public String roleName;

    @NameInMap("UserNames")
    public List<String> userNames;

    public GrantRoleToUsersRequest setRoleName(String roleName) {
        this.roleName = roleName;
        return this;
    }

    public String getRoleName() {
        return this.roleName;
    }

    public GrantRoleToUsersRequest setUserNames(List<String> userNames) {
        this.userNames = userNames;
        return this;
    }

    public List<String> getUserNames() {
        return this.userNames;
    }
}
