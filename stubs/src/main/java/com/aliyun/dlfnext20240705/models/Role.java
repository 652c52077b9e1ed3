package com.aliyun.dlfnext20240705.models;

import com.aliyun.datalake.external.tea.NameInMap;
import com.aliyun.datalake.external.tea.TeaModel;

/**
 * Stand-in for the v2 (dlfnext20240705) service model Role.
 */
public class Role extends TeaModel {
    @NameInMap("RoleName")
    public String roleName;

    @NameInMap("Description")
    public String description;
}
