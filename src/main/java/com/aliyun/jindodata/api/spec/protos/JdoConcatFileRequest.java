/*
 * Concatenation request made of a target path, a wrapped array of source paths and extra options.
 * JdoConcatFileRequestEncoder flattens it into Properties.
 */
package com.aliyun.jindodata.api.spec.protos;

import java.util.Map;

public class JdoConcatFileRequest {
    private String path;
    /**
     * Must hold a non-null array before encoding, because the encoder reads its length with no
     * null check.
     */
    private JdoConcatSrcList sources;
    private Map<String, String> extraOptionsList;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public JdoConcatSrcList getSources() {
        return sources;
    }

    public void setSources(JdoConcatSrcList sources) {
        this.sources = sources;
    }

    public Map<String, String> getExtraOptionsList() {
        return extraOptionsList;
    }

    public void setExtraOptionsList(Map<String, String> extraOptionsList) {
        this.extraOptionsList = extraOptionsList;
    }
}
