/*
 * Request naming one role to delete. Besides the executing user, its only field is the role name.
 */
package com.aliyun.datalake.auth.request;

import com.aliyun.datalake.external.tea.NameInMap;

public class DeleteRoleRequest extends AuthRequest<DeleteRoleRequest> {
    @NameInMap("RoleName")
    public String roleName;

    public DeleteRoleRequest setRoleName(String roleName) {
        this.roleName = roleName;
        return this;
    }

    public String getRoleName() {
        return this.roleName;
    }
}
