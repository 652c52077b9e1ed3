/*
 * Opens an existing file for appending through the native layer and wraps the native writer in a
 * Hadoop output stream. The constructor qualifies the path once. append builds a WriteContext, and
 * building it sends an encoded append request and records the returned start offset on the native
 * writer. The context is then handed to JindoOutputStream. On success the stream is registered
 * with the filesystem's files being written and returned positioned at that offset; on failure the
 * native writer is closed before the exception leaves.
 */
package com.aliyun.jindodata.call;

import com.aliyun.jindodata.api.spec.JdoException;
import com.aliyun.jindodata.api.spec.JdoNativeResult;
import com.aliyun.jindodata.api.spec.protos.JdoAppendFileReply;
import com.aliyun.jindodata.api.spec.protos.JdoAppendFileRequest;
import com.aliyun.jindodata.api.spec.protos.coder.JdoAppendFileReplyDecoder;
import com.aliyun.jindodata.api.spec.protos.coder.JdoAppendFileRequestEncoder;
import com.aliyun.jindodata.common.FsStats;
import com.aliyun.jindodata.common.JindoOutputStream;
import com.aliyun.jindodata.context.JindoCoreContext;
import com.aliyun.jindodata.context.WriteContext;
import com.aliyun.jindodata.impl.util.JdoExtraOptionsBuilder;
import com.aliyun.jindodata.impl.util.JindoUtils;
import com.aliyun.jindodata.jnative.JindoNativeWriter;
import com.aliyun.jindodata.thirdparty.util.StringUtils;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.UUID;

import org.apache.hadoop.fs.FSDataOutputStream;
import org.apache.hadoop.fs.FileAlreadyExistsException;
import org.apache.hadoop.fs.Path;
import org.apache.hadoop.ipc.RemoteException;
import org.apache.hadoop.util.Progressable;

public class JindoAppendCall extends JindoApiCall {
    protected Path path;
    protected Path qualifiedPath;
    protected int bufferSize;
    protected Progressable progress;

    public JindoAppendCall(JindoCoreContext coreContext, Path f, int bufferSize, Progressable progress) {
        super(coreContext);
        this.path = f;
        this.bufferSize = bufferSize;
        this.progress = progress;

        // The qualified form is used for every request, stat log and write context, while path
        // keeps the caller's original argument.
        this.qualifiedPath = this.qualifyPath(f);
    }

    public FSDataOutputStream append() throws IOException {
        WriteContext wCtx = initWriterContext();
        JindoOutputStream outputStream = new JindoOutputStream(wCtx);

        // A negative start position means the native side returned no usable append offset. In
        // that case no stream is registered or handed out, and the native writer is closed.
        if (outputStream.getStartPos() >= 0) {
            this.coreContext.fsRef.putFileBeingWritten(outputStream);
            // The third argument makes positions count from the native append offset, so with a
            // start offset of 100, writing 10 bytes makes getPos return 110.
            return new FSDataOutputStream(outputStream, coreContext.statistics, outputStream.getStartPos());
        } else {
            // No stream will own the writer opened in initNativeWriter, so it is closed here
            // before failing.
            wCtx.nativeWriter.close();
            throw new IOException("Failed to get append start pos : " + outputStream.getStartPos());
        }
    }

    @Override
    protected void logStats() {
        FsStats.logStats("append", qualifiedPath, null, 0L, null, stopWatch.now(), "6.7.4-nextarch");
    }

    private WriteContext initWriterContext() throws IOException {
        // The UUID is stored in the context and also sent to the native side as an extra option,
        // which ties this writer to this open.
        String uuid = UUID.randomUUID().toString();

        WriteContext wCtx = new WriteContext();
        wCtx.uuid = uuid;
        wCtx.coreContextRef = this.coreContext;
        // The native writer is opened before the remaining fields are set; if opening throws, no
        // context is returned.
        wCtx.nativeWriter = initNativeWriter(uuid);
        wCtx.path = this.qualifiedPath;
        wCtx.conf = this.coreContext.conf;
        wCtx.bufferSize = this.coreContext.writeBufferSize;
        wCtx.flushEnabled = isFlushEnabled(this.qualifiedPath);

        return wCtx;
    }

    protected JindoNativeWriter initNativeWriter(String uuid) throws IOException {
        String path = JindoUtils.getRequestPath(this.qualifiedPath);
        // An empty request path is rejected before any native writer is allocated.
        if (StringUtils.isEmpty(path)) {
            throw new IllegalArgumentException("Input parameter is not correct");
        }

        JdoAppendFileRequest req = new JdoAppendFileRequest();
        req.setPath(path);

        JdoExtraOptionsBuilder extraOptionsBuilder = this.coreContext.getExtraOptionsBuilder(this.qualifiedPath)
                .addExtraOption("JDO_OPEN_OPTS_READ_WRITE_UUID", uuid);
        req.setExtraOptionsList(extraOptionsBuilder.build());

        JindoNativeWriter nativeWriter = new JindoNativeWriter();
        // throwing records whether any exception escapes, so the finally block closes the writer
        // only on failure; on success the caller takes ownership.
        boolean throwing = false;
        try (JdoAppendFileRequestEncoder encoder = new JdoAppendFileRequestEncoder(req)) {
            ByteBuffer encodeBuffer = encoder.encode().getEncodeBuffer();
            JdoNativeResult result = this.coreContext.nativeSystem.appendFile(encodeBuffer, nativeWriter);
            try (JdoAppendFileReplyDecoder decoder = new JdoAppendFileReplyDecoder(result)) {
                JdoAppendFileReply reply = decoder.decode();
                // This start position is the value append later checks for a negative result.
                nativeWriter.setStartPos(reply.getPosition());
                return nativeWriter;
            }
        } catch (JdoException e) {
            throwing = true;
            // Error code 4111 becomes FileAlreadyExistsException, 4129 becomes a RemoteException
            // naming AlreadyBeingCreatedException, and any other code becomes an IOException
            // wrapping the original.
            if (e.getErrorCode() == 4111) {
                throw new FileAlreadyExistsException(e.getErrorMsg());
            } else if (e.getErrorCode() == 4129) {
                throw new RemoteException("org.apache.hadoop.hdfs.protocol.AlreadyBeingCreatedException", e.getErrorMsg());
            }
            throw new IOException(e);
        } catch (Throwable e) {
            // Other throwables are flagged and rethrown unchanged, so the writer is still closed.
            throwing = true;
            throw e;
        } finally {
            if (throwing) {
                nativeWriter.close();
            }
        }
    }
}
