/*
 * Asks the native filesystem whether an action is permitted on a path and returns its boolean
 * answer. The path is qualified in the constructor. checkPermission encodes the request path and
 * the action, sends the request, and decodes the boolean reply.
 */
package com.aliyun.jindodata.call;

import com.aliyun.jindodata.api.spec.JdoException;
import com.aliyun.jindodata.api.spec.JdoNativeResult;
import com.aliyun.jindodata.api.spec.protos.JdoCheckPermissionReply;
import com.aliyun.jindodata.api.spec.protos.JdoCheckPermissionRequest;
import com.aliyun.jindodata.api.spec.protos.coder.JdoCheckPermissionReplyDecoder;
import com.aliyun.jindodata.api.spec.protos.coder.JdoCheckPermissionRequestEncoder;
import com.aliyun.jindodata.common.FsStats;
import com.aliyun.jindodata.context.JindoCoreContext;
import com.aliyun.jindodata.impl.util.JindoUtils;
import com.aliyun.jindodata.thirdparty.util.StringUtils;

import java.io.IOException;
import java.nio.ByteBuffer;

import org.apache.hadoop.fs.Path;
import org.apache.hadoop.fs.permission.FsAction;

public class JindoCheckPermissionCall extends JindoApiCall {
    private Path path;
    private FsAction mode;

    public JindoCheckPermissionCall(JindoCoreContext coreContext, Path path, FsAction mode) {
        super(coreContext);
        this.path = qualifyPath(path);
        this.mode = mode;
    }

    public boolean checkPermission() throws IOException {
        if (StringUtils.isEmpty(path.toString())) {
            throw new IllegalArgumentException("Input parameter is not correct");
        }

        JdoCheckPermissionRequest req = new JdoCheckPermissionRequest();

        req.setPath(JindoUtils.getRequestPath(path));
        // The action is sent as its enum ordinal, so the value depends on FsAction's declaration
        // order; for example, READ is sent as 4 and ALL as 7.
        req.setAccess((short) mode.ordinal());

        try (JdoCheckPermissionRequestEncoder encoder = new JdoCheckPermissionRequestEncoder(req)) {
            ByteBuffer encodeBuffer = encoder.encode().getEncodeBuffer();
            JdoNativeResult result = this.coreContext.nativeSystem.checkPermission(encodeBuffer);

            try (JdoCheckPermissionReplyDecoder decoder = new JdoCheckPermissionReplyDecoder(result)) {
                JdoCheckPermissionReply reply = decoder.decode();
                // The decoded boolean is returned as is; a denied action yields false rather than
                // an exception.
                return reply.getRet();
            } catch (JdoException e) {
                // A JdoException raised while decoding the reply is wrapped in an IOException.
                throw new IOException(e);
            }
        }
    }

    @Override
    protected void logStats() {
        FsStats.logStats("checkPermission", path, null, 0L, null, stopWatch.now(), "6.7.4-nextarch");
    }
}
