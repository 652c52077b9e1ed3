/*
 * Joins source files onto a target path with a single native request. The constructor turns the
 * target and each source into qualified request-path strings ahead of time, keeping the caller's
 * source order. execute packs them into an encoded request, waits for the native result and
 * returns true once it completes. A JdoException is turned into an IOException.
 */
package com.aliyun.jindodata.call;

import com.aliyun.jindodata.api.spec.JdoException;
import com.aliyun.jindodata.api.spec.protos.JdoConcatFileRequest;
import com.aliyun.jindodata.api.spec.protos.JdoConcatSrc;
import com.aliyun.jindodata.api.spec.protos.JdoConcatSrcList;
import com.aliyun.jindodata.api.spec.protos.coder.JdoConcatFileRequestEncoder;
import com.aliyun.jindodata.common.FsStats;
import com.aliyun.jindodata.context.JindoCoreContext;
import com.aliyun.jindodata.impl.util.JdoExtraOptionsBuilder;
import com.aliyun.jindodata.impl.util.JindoUtils;
import com.aliyun.jindodata.thirdparty.util.StringUtils;

import java.io.IOException;
import java.nio.ByteBuffer;

import org.apache.hadoop.fs.Path;

public class JindoConcatCall extends JindoApiCall {
    private String path;
    private JdoConcatSrc[] sources;

    public JindoConcatCall(JindoCoreContext coreContext, Path path, Path[] sources) {
        super(coreContext);
        this.path = JindoUtils.getRequestPath(qualifyPath(path));

        // One JdoConcatSrc is built per input path at the same index, so source order is
        // preserved; an empty array gives an empty source list.
        this.sources = new JdoConcatSrc[sources.length];
        for (int i = 0; i < sources.length; i++) {
            JdoConcatSrc concatSrc = new JdoConcatSrc();
            concatSrc.setPath(JindoUtils.getRequestPath(qualifyPath(sources[i])));
            this.sources[i] = concatSrc;
        }
    }

    public boolean execute() throws IOException {
        // Only the target is checked for emptiness; the sources are sent exactly as they were
        // built.
        if (StringUtils.isEmpty(this.path)) {
            throw new IllegalArgumentException("Input parameter is not correct");
        }

        JdoConcatFileRequest request = new JdoConcatFileRequest();
        request.setPath(this.path);
        JdoConcatSrcList list = new JdoConcatSrcList();
        list.setConcatSources(this.sources);
        request.setSources(list);
        // Extra options are looked up with a Path rebuilt from the request string, not from the
        // qualified Path.
        JdoExtraOptionsBuilder builder = this.coreContext.getExtraOptionsBuilder(new Path(this.path));
        request.setExtraOptionsList(builder.build());

        try (JdoConcatFileRequestEncoder encoder = new JdoConcatFileRequestEncoder(request)) {
            ByteBuffer encodeBuffer = encoder.encode().getEncodeBuffer();
            // get() blocks until the native concat finishes, and its returned value is discarded.
            this.coreContext.nativeSystem.concatFile(encodeBuffer).get();
        } catch (JdoException e) {
            throw new IOException(e);
        }
        // Reaching this line means no exception was raised, so the result is always true here.
        return true;
    }

    @Override
    protected void logStats() {
        FsStats.logStats("concat", path, null, 0L, null, stopWatch.now(), "6.7.4-nextarch");
    }
}
