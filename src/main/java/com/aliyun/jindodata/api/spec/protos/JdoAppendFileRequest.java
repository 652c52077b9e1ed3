/*
 * Append request carrying the target path and extra string options. JdoAppendFileRequestEncoder
 * turns it into a Properties message.
 */
package com.aliyun.jindodata.api.spec.protos;

import java.util.Map;

public class JdoAppendFileRequest {
    private String path;
    /**
     * Handed to writeOptions as is.
     */
    private Map<String, String> extraOptionsList;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public Map<String, String> getExtraOptionsList() {
        return extraOptionsList;
    }

    public void setExtraOptionsList(Map<String, String> extraOptionsList) {
        this.extraOptionsList = extraOptionsList;
    }
}
