/*
 * Writes a symlink request's path, link and createParent flag as properties, then its extra
 * options.
 */
package com.aliyun.jindodata.api.spec.protos.coder;

import com.aliyun.jindodata.api.spec.protos.JdoCreateSymlinkRequest;

import java.util.Properties;

public class JdoCreateSymlinkRequestEncoder extends JdoRequestEncoder<JdoCreateSymlinkRequestEncoder> {
    private final JdoCreateSymlinkRequest request;

    public JdoCreateSymlinkRequestEncoder(JdoCreateSymlinkRequest request) {
        this.request = request;
    }

    @Override
    protected void write(Properties message) {
        message.setProperty("path", request.getPath());
        // A null link makes setProperty throw NullPointerException, just as a null path does.
        message.setProperty("link", request.getLink());
        // The flag goes out as "true" or "false".
        message.setProperty("createParent", String.valueOf(request.getCreateParent()));
        writeOptions(message, request.getExtraOptionsList());
    }
}
