package com.aliyun.datalake.auth.request;

import com.aliyun.datalake.external.tea.NameInMap;

import java.util.List;

/**
 * Replaces the role's users with the given ones.
 */
public class UpdateRoleUsersRequest extends AuthRequest<UpdateRoleUsersRequest> {
    @NameInMap("RoleName")
    public String roleName;

    @NameInMap("UserNames")
    public List<String> userNames;

    public UpdateRoleUsersRequest setRoleName(String roleName) {
        this.roleName = roleName;
        return this;
    }

    public String getRoleName() {
        return this.roleName;
    }

    public UpdateRoleUsersRequest setUserNames(List<String> userNames) {
        this.userNames = userNames;
        return this;
    }

    public List<String> getUserNames() {
        return this.userNames;
    }
}
