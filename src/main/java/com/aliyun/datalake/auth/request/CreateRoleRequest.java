/*
 * Request model for creating a role with a name and description. Its setters return this rather
 * than self(), which is the same object because the class is its own R.
 */
package com.aliyun.datalake.auth.request;

import com.aliyun.datalake.external.tea.NameInMap;

public class CreateRoleRequest extends AuthRequest<CreateRoleRequest> {
    @NameInMap("RoleName")
    public String roleName;

    @NameInMap("Description")
    public String description;

    public CreateRoleRequest setRoleName(String roleName) {
        this.roleName = roleName;
        return this;
    }

    public String getRoleName() {
        return this.roleName;
    }

    public CreateRoleRequest setDescription(String description) {
        this.description = description;
        return this;
    }

    public String getDescription() {
        return this.description;
    }
}
