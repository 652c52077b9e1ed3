package com.aliyun.datalake.auth.result;

import com.aliyun.datalake.external.tea.NameInMap;
import com.aliyun.datalake.external.tea.TeaModel;

public class Role extends TeaModel {
    @NameInMap("RoleName")
    public String roleName;

    @NameInMap("Description")
    public String description;

    public Role setRoleName(String roleName) {
        this.roleName = roleName;
        return this;
    }

    public String getRoleName() {
        return this.roleName;
    }

    public Role setDescription(String description) {
        this.description = description;
        return this;
    }

    public String getDescription() {
        return this.description;
    }
}
