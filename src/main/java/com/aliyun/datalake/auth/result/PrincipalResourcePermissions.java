package com.aliyun.datalake.auth.result;

import com.aliyun.datalake.auth.Principal;
import com.aliyun.datalake.external.tea.NameInMap;
import com.aliyun.datalake.external.tea.TeaModel;

import java.util.List;

public class PrincipalResourcePermissions extends TeaModel {
    @NameInMap("Principal")
    public Principal principal;

    @NameInMap("Type")
    public String type;

    @NameInMap("DatabaseName")
    public String databaseName;

    @NameInMap("TableName")
    public String tableName;

    @NameInMap("Privileges")
    public List<String> privileges;

    public PrincipalResourcePermissions setPrincipal(Principal principal) {
        this.principal = principal;
        return this;
    }

    public Principal getPrincipal() {
        return this.principal;
    }

    public PrincipalResourcePermissions setType(String type) {
        this.type = type;
        return this;
    }

    public String getType() {
        return this.type;
    }

    public PrincipalResourcePermissions setDatabaseName(String databaseName) {
        this.databaseName = databaseName;
        return this;
    }

    public String getDatabaseName() {
        return this.databaseName;
    }

    public PrincipalResourcePermissions setTableName(String tableName) {
        this.tableName = tableName;
        return this;
    }

    public String getTableName() {
        return this.tableName;
    }

    public PrincipalResourcePermissions setPrivileges(List<String> privileges) {
        this.privileges = privileges;
        return this;
    }

    public List<String> getPrivileges() {
        return this.privileges;
    }
}
