package com.aliyun.dlfnext20240705.models;

import com.aliyun.datalake.external.tea.NameInMap;
import com.aliyun.datalake.external.tea.TeaModel;

/**
 * Stand-in for the v2 (dlfnext20240705) service model Principal.
 */
public class Principal extends TeaModel {
    @NameInMap("PrincipalArn")
    public String principalArn;
}
