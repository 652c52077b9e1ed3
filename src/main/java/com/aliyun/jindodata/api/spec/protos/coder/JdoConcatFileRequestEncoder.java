/*
 * Flattens a concatenation request into Properties: the target path, a source count, one indexed
 * path key per source, then the extra options.
 */
package com.aliyun.jindodata.api.spec.protos.coder;

import com.aliyun.jindodata.api.spec.protos.JdoConcatFileRequest;
import com.aliyun.jindodata.api.spec.protos.JdoConcatSrc;

import java.util.Properties;

public class JdoConcatFileRequestEncoder extends JdoRequestEncoder<JdoConcatFileRequestEncoder> {
    private final JdoConcatFileRequest request;

    public JdoConcatFileRequestEncoder(JdoConcatFileRequest request) {
        this.request = request;
    }

    @Override
    protected void write(Properties message) {
        message.setProperty("path", request.getPath());
        JdoConcatSrc[] sources = request.getSources().getConcatSources();
        // The count tells the reader how many indexed keys to expect. For example, two sources
        // give sources.count=2, sources.0.path and sources.1.path.
        message.setProperty("sources.count", String.valueOf(sources.length));
        for (int i = 0; i < sources.length; i++) {
            message.setProperty("sources." + i + ".path", sources[i].getPath());
        }
        writeOptions(message, request.getExtraOptionsList());
    }
}
