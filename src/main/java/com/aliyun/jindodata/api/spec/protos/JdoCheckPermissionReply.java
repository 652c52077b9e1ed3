/*
 * Holds the boolean decoded from a permission-check reply's ret property.
 */
package com.aliyun.jindodata.api.spec.protos;

public class JdoCheckPermissionReply {
    private boolean ret;

    public boolean getRet() {
        return ret;
    }

    public void setRet(boolean ret) {
        this.ret = ret;
    }
}
