package com.aliyun.datalake20200710.models;

import com.aliyun.datalake.external.tea.NameInMap;
import com.aliyun.datalake.external.tea.TeaModel;

/**
 * Stand-in for the v1 (datalake20200710) service model Principal.
 */
public class Principal extends TeaModel {
    @NameInMap("PrincipalArn")
    public String principalArn;
}
