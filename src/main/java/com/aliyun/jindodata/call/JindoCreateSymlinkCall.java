/*
 * Creates a symbolic link through the native filesystem. The target and the link are qualified and
 * converted to request paths in the constructor. execute checks that both are non-empty, then
 * sends one encoded request with the target in the path field and the link in the link field. It
 * waits for the request to finish and wraps any JdoException in an IOException.
 */
package com.aliyun.jindodata.call;

import com.aliyun.jindodata.api.spec.JdoException;
import com.aliyun.jindodata.api.spec.protos.JdoCreateSymlinkRequest;
import com.aliyun.jindodata.api.spec.protos.coder.JdoCreateSymlinkRequestEncoder;
import com.aliyun.jindodata.common.FsStats;
import com.aliyun.jindodata.context.JindoCoreContext;
import com.aliyun.jindodata.impl.util.JdoExtraOptionsBuilder;
import com.aliyun.jindodata.impl.util.JindoUtils;
import com.aliyun.jindodata.thirdparty.util.StringUtils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.ByteBuffer;

import org.apache.hadoop.fs.Path;
import org.apache.hadoop.fs.UnsupportedFileSystemException;
import org.apache.hadoop.security.AccessControlException;

public class JindoCreateSymlinkCall extends JindoApiCall {
    private String target;
    private String link;
    private boolean createParent;

    public JindoCreateSymlinkCall(JindoCoreContext coreContext, Path target, Path link, boolean createParent) {
        super(coreContext);
        this.target = JindoUtils.getRequestPath(qualifyPath(target));
        this.link = JindoUtils.getRequestPath(qualifyPath(link));
        // createParent is forwarded unchanged in the request.
        this.createParent = createParent;
    }

    public void execute() throws AccessControlException, FileNotFoundException, UnsupportedFileSystemException, IOException {
        // Both strings come from qualified paths, so this guards against an empty request path
        // from either side before any native call.
        if (StringUtils.isEmpty(target) || StringUtils.isEmpty(link)) {
            throw new IllegalArgumentException("Input parameter is not correct");
        }

        JdoCreateSymlinkRequest request = new JdoCreateSymlinkRequest();
        request.setPath(target);
        request.setLink(link);
        request.setCreateParent(createParent);
        // Extra options are chosen by the target path, not by the link.
        JdoExtraOptionsBuilder builder = this.coreContext.getExtraOptionsBuilder(new Path(this.target));
        request.setExtraOptionsList(builder.build());

        try (JdoCreateSymlinkRequestEncoder encoder = new JdoCreateSymlinkRequestEncoder(request)) {
            ByteBuffer encodeBuffer = encoder.encode().getEncodeBuffer();
            // get() blocks until the native call completes; its value is not used, so success is
            // signalled only by returning without an exception.
            this.coreContext.nativeSystem.createSymlink(encodeBuffer).get();
        } catch (JdoException e) {
            throw new IOException(e);
        }
    }

    @Override
    protected void logStats() {
        // The stats record the link as the main path and the target as the second path.
        FsStats.logStats("createSymlink", link, target, 0L, null, stopWatch.now(), "6.7.4-nextarch");
    }
}
