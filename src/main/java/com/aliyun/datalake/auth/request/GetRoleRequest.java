/*
 * Request naming the role to look up. The example prints getRoleName from the role returned.
 */
package com.aliyun.datalake.auth.request;

import com.aliyun.datalake.external.tea.NameInMap;

public class GetRoleRequest extends AuthRequest<GetRoleRequest> {
    @NameInMap("RoleName")
    public String roleName;

    public GetRoleRequest setRoleName(String roleName) {
        this.roleName = roleName;
        return this;
    }

    public String getRoleName() {
        return this.roleName;
    }
}
