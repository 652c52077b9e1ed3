/*
 * Permission-check request made of a path and an access value. The encoder writes the access value
 * as a decimal string.
 */
package com.aliyun.jindodata.api.spec.protos;

public class JdoCheckPermissionRequest {
    private String path;
    private short access;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public short getAccess() {
        return access;
    }

    public void setAccess(short access) {
        this.access = access;
    }
}
