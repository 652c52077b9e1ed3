/*
 * Tea model holding one principal ARN, which @NameInMap binds to the "PrincipalArn" key; the
 * setter returns this so calls can be chained.
 */
package com.aliyun.datalake.auth;

import com.aliyun.datalake.external.tea.NameInMap;
import com.aliyun.datalake.external.tea.TeaModel;

public class Principal extends TeaModel {
    @NameInMap("PrincipalArn")
    public String principalArn;

    public Principal setPrincipalArn(String principalArn) {
        this.principalArn = principalArn;
        return this;
    }

    public String getPrincipalArn() {
        return this.principalArn;
    }
}
