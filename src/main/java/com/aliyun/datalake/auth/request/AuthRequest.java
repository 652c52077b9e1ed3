/*
 * Generic base of the request models, where R is the concrete subclass. Setters here return R, so
 * a chain such as setExecUser(...).setRoleName(...) keeps the subclass type.
 */
package com.aliyun.datalake.auth.request;

import com.aliyun.datalake.external.tea.NameInMap;
import com.aliyun.datalake.external.tea.TeaModel;

/**
 * Base of every request: the user whose credentials make the call.
 */
public abstract class AuthRequest<R extends AuthRequest<R>> extends TeaModel {
    /**
     * Stays null until set. The tea model maps it under the key "ExecUser".
     */
    @NameInMap("ExecUser")
    public String execUser;

    public R setExecUser(String execUser) {
        this.execUser = execUser;
        return self();
    }

    public String getExecUser() {
        return this.execUser;
    }

    /**
     * The cast holds only when a subclass names itself as R, as each subclass shown does.
     */
    @SuppressWarnings("unchecked")
    protected R self() {
        return (R) this;
    }
}
