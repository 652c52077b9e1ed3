/*
 * Copies every field of a create-file request into string properties under the same names, then
 * appends the extra options.
 */
package com.aliyun.jindodata.api.spec.protos.coder;

import com.aliyun.jindodata.api.spec.protos.JdoCreateFileRequest;

import java.util.Properties;

public class JdoCreateFileRequestEncoder extends JdoRequestEncoder<JdoCreateFileRequestEncoder> {
    private final JdoCreateFileRequest request;

    public JdoCreateFileRequestEncoder(JdoCreateFileRequest request) {
        this.request = request;
    }

    @Override
    protected void write(Properties message) {
        message.setProperty("path", request.getPath());
        // Primitive fields always get a key, so a zero value is sent as "0" rather than left out.
        message.setProperty("permission", String.valueOf(request.getPermission()));
        message.setProperty("createParent", String.valueOf(request.getCreateParent()));
        message.setProperty("blockSize", String.valueOf(request.getBlockSize()));
        // Replication is a short written as its decimal string; for example, 3 becomes "3".
        message.setProperty("replication", String.valueOf(request.getReplication()));
        message.setProperty("flag", String.valueOf(request.getFlag()));
        writeOptions(message, request.getExtraOptionsList());
    }
}
