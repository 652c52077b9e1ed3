/*
 * One concatenation source, identified only by its path.
 */
package com.aliyun.jindodata.api.spec.protos;

public class JdoConcatSrc {
    private String path;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
