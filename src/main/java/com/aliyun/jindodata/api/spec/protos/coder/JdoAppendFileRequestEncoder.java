/*
 * Writes an append request's path and extra options into the Properties message supplied by the
 * base encoder.
 */
package com.aliyun.jindodata.api.spec.protos.coder;

import com.aliyun.jindodata.api.spec.protos.JdoAppendFileRequest;

import java.util.Properties;

public class JdoAppendFileRequestEncoder extends JdoRequestEncoder<JdoAppendFileRequestEncoder> {
    private final JdoAppendFileRequest request;

    public JdoAppendFileRequestEncoder(JdoAppendFileRequest request) {
        this.request = request;
    }

    @Override
    protected void write(Properties message) {
        // setProperty throws NullPointerException on a null value, so the request must have a
        // path.
        message.setProperty("path", request.getPath());
        writeOptions(message, request.getExtraOptionsList());
    }
}
