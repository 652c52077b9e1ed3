package com.aliyun.datalake.core;

import com.aliyun.datalake.core.api.AclApi;
import com.aliyun.datalake.core.api.AclApiV1;
import com.aliyun.datalake.core.api.AclApiV2;
import com.aliyun.datalake.core.api.CheckPermissionApi;
import com.aliyun.datalake.core.api.FilterApi;
import com.aliyun.datalake.core.api.RoleApi;
import com.aliyun.datalake.core.api.RoleApiV1;
import com.aliyun.datalake.core.api.RoleApiV2;

/**
 * The administration APIs for one caller's credentials. Permissions and roles go through the
 * configured API version ("v1" or "v2"); checks and filters always use the v2 service.
 */
public class DlfInnerAuthClient {
    private final AclApi aclApi;
    private final RoleApi roleApi;
    private final CheckPermissionApi checkPermissionApi;
    private final FilterApi filterApi;

    public DlfInnerAuthClient(DlfInnerConfig config, String apiVersion) {
        com.aliyun.dlfnext20240705.Client client = new com.aliyun.dlfnext20240705.Client(config.getAccessKeyId(),
                config.getAccessKeySecret(), config.getSecurityToken(), config.getEndpoint(), config.getRegionId());
        if ("v1".equalsIgnoreCase(apiVersion)) {
            com.aliyun.datalake20200710.Client clientV1 = new com.aliyun.datalake20200710.Client(config.getAccessKeyId(),
                    config.getAccessKeySecret(), config.getSecurityToken(), config.getEndpoint(), config.getRegionId());
            this.aclApi = new AclApiV1(clientV1);
            this.roleApi = new RoleApiV1(clientV1);
        } else {
            this.aclApi = new AclApiV2(client);
            this.roleApi = new RoleApiV2(client);
        }
        this.checkPermissionApi = new CheckPermissionApi(client);
        this.filterApi = new FilterApi(client);
    }

    public AclApi getAclApi() {
        return aclApi;
    }

    public RoleApi getRoleApi() {
        return roleApi;
    }

    public CheckPermissionApi getCheckPermissionApi() {
        return checkPermissionApi;
    }

    public FilterApi getFilterApi() {
        return filterApi;
    }
}
