package com.aliyun.datalake.auth.result;

import com.aliyun.datalake.external.tea.NameInMap;
import com.aliyun.datalake.external.tea.TeaModel;

public class UserRole extends TeaModel {
    @NameInMap("RoleName")
    public String roleName;

    @NameInMap("UserName")
    public String userName;

    public UserRole setRoleName(String roleName) {
        this.roleName = roleName;
        return this;
    }

    public String getRoleName() {
        return this.roleName;
    }

    public UserRole setUserName(String userName) {
        this.userName = userName;
        return this;
    }

    public String getUserName() {
        return this.userName;
    }
}
