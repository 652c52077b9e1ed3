/*
 * Symlink-creation request holding a path, a link string, a create-parent flag and extra options.
 * JdoCreateSymlinkRequestEncoder copies these into Properties under the keys path, link and
 * createParent, plus the options.
 */
package com.aliyun.jindodata.api.spec.protos;

import java.util.Map;

public class JdoCreateSymlinkRequest {
    private String path;
    private String link;
    /**
     * Encoded as the text true or false.
     */
    private boolean createParent;
    private Map<String, String> extraOptionsList;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public boolean getCreateParent() {
        return createParent;
    }

    public void setCreateParent(boolean createParent) {
        this.createParent = createParent;
    }

    public Map<String, String> getExtraOptionsList() {
        return extraOptionsList;
    }

    public void setExtraOptionsList(Map<String, String> extraOptionsList) {
        this.extraOptionsList = extraOptionsList;
    }
}
