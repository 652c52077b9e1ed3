/*
 * Creates or overwrites a file through the native layer and returns a Hadoop output stream for it.
 * The constructors record the create options, qualify the path and read whether a file may replace
 * a directory. create builds a WriteContext from configuration, opens a native writer with an
 * encoded create request, and wraps the context in either a magic-commit stream or a plain
 * JindoOutputStream. The stream is registered with the filesystem's files being written before it
 * is returned. If the native create fails, the writer is closed and the error is mapped to a
 * Hadoop exception.
 */
package com.aliyun.jindodata.call;

import com.aliyun.jindodata.api.spec.JdoException;
import com.aliyun.jindodata.api.spec.protos.JdoCreateFileRequest;
import com.aliyun.jindodata.api.spec.protos.coder.JdoCreateFileRequestEncoder;
import com.aliyun.jindodata.common.FsStats;
import com.aliyun.jindodata.common.JindoInMemoryMagicTracker;
import com.aliyun.jindodata.common.JindoMagicObjectOutputStream;
import com.aliyun.jindodata.common.JindoOutputStream;
import com.aliyun.jindodata.context.JindoCoreContext;
import com.aliyun.jindodata.context.WriteContext;
import com.aliyun.jindodata.impl.util.JdoExtraOptionsBuilder;
import com.aliyun.jindodata.impl.util.JindoUtils;
import com.aliyun.jindodata.jnative.JindoNativeWriter;
import com.aliyun.jindodata.thirdparty.util.MagicCommitPaths;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.UUID;

import org.apache.hadoop.fs.FSDataOutputStream;
import org.apache.hadoop.fs.FileAlreadyExistsException;
import org.apache.hadoop.fs.Path;
import org.apache.hadoop.fs.permission.FsPermission;
import org.apache.hadoop.ipc.RemoteException;
import org.apache.hadoop.util.Progressable;

public class JindoCreateCall extends JindoApiCall {
    protected Path qualifiedPath;
    protected FsPermission permission;
    protected boolean overwrite;
    protected boolean allowFileOverwriteDir;
    protected int bufferSize;
    protected short replication;
    protected long blockSize;
    protected boolean createParent;
    protected Progressable progress;

    public JindoCreateCall(JindoCoreContext coreContext, Path f, FsPermission permission, boolean overwrite, int bufferSize, short replication, long blockSize, Progressable progress) {
        // This shorter constructor always passes createParent as true.
        this(coreContext, f, permission, overwrite, true, bufferSize, replication, blockSize, progress);
    }

    public JindoCreateCall(JindoCoreContext coreContext, Path f, FsPermission permission, boolean overwrite, boolean createParent, int bufferSize, short replication, long blockSize, Progressable progress) {
        super(coreContext);
        this.permission = permission;
        this.overwrite = overwrite;
        this.bufferSize = bufferSize;
        this.replication = replication;
        this.blockSize = blockSize;
        this.progress = progress;
        this.createParent = createParent;

        this.qualifiedPath = this.qualifyPath(f);
        // The setting defaults to true when unset and is forwarded to the native side as an extra
        // option.
        this.allowFileOverwriteDir = this.coreContext.conf.getBoolean(
                "fs.jindo.allow-file-overwrite-dir", true);
    }

    public FSDataOutputStream create() throws IOException {
        JindoOutputStream outputStream;

        // The magic stream is used only when in-memory tracking is enabled for the path and the
        // path is also a magic commit path. A magic path with tracking off gets a plain stream,
        // but still carries the magic extra options added in initNativeWriter.
        if (JindoInMemoryMagicTracker.enabled(this.coreContext.conf, this.qualifiedPath) &&
                MagicCommitPaths.isMagicCommitPath(this.qualifiedPath)) {
            outputStream = new JindoMagicObjectOutputStream(initWriterContext());
        } else {
            outputStream = new JindoOutputStream(initWriterContext());
        }

        this.coreContext.fsRef.putFileBeingWritten(outputStream);
        // Unlike append, no start position is passed, so stream positions begin at zero.
        return new FSDataOutputStream(outputStream, coreContext.statistics);
    }

    private WriteContext initWriterContext() throws IOException {
        String uuid = UUID.randomUUID().toString();

        WriteContext wCtx = new WriteContext();
        wCtx.uuid = uuid;
        wCtx.coreContextRef = this.coreContext;
        wCtx.path = qualifiedPath;
        wCtx.conf = this.coreContext.conf;
        wCtx.bufferSize = this.coreContext.writeBufferSize;
        // flush and hflush each need both the path-level check and their own key, and each key
        // defaults to true. So setting fs.oss.hflush.enable to false turns hflush off while flush
        // stays on.
        wCtx.flushEnabled = isFlushEnabled(this.qualifiedPath) && this.coreContext.conf.getBoolean("fs.oss.flush.enable", true);
        wCtx.hflushEnabled = isFlushEnabled(this.qualifiedPath) && this.coreContext.conf.getBoolean("fs.oss.hflush.enable", true);
        // The interval settings read as 0 when unset.
        wCtx.hflushIntervalCount = this.coreContext.conf.getInt("fs.oss.hflush.interval.count", 0);
        wCtx.hflushIntervalSize = this.coreContext.conf.getInt("fs.oss.hflush.interval.size", 0);
        wCtx.hflushBufferSize = this.coreContext.conf.getInt("fs.oss.hflush.interval.size", 0);

        // The native writer is opened last, after every configuration value has been read; if
        // opening throws, no context is returned.
        wCtx.nativeWriter = initNativeWriter(wCtx.path, uuid);

        return wCtx;
    }

    protected JindoNativeWriter initNativeWriter(Path writerPath, String uuid) throws IOException {
        JdoCreateFileRequest req = new JdoCreateFileRequest();
        req.setPath(JindoUtils.getRequestPath(writerPath));
        // The permission is sent in its short encoding.
        req.setPermission(this.permission.toShort());
        req.setCreateParent(this.createParent);
        req.setBlockSize(blockSize);
        req.setReplication(replication);

        JdoExtraOptionsBuilder extraOptionsBuilder = this.coreContext.getExtraOptionsBuilder(writerPath)
                .addExtraOption("JDO_CREATE_OPTS_IS_CREATE_PARENT", this.createParent)
                .addExtraOption("JDO_CREATE_OPTS_ALLOW_FILE_OVERWRITE_DIR", allowFileOverwriteDir)
                .addExtraOption("JDO_OPEN_OPTS_READ_WRITE_UUID", uuid);

        // Put real OSS key and magic uri to req
        if (MagicCommitPaths.isMagicCommitPath(writerPath)) {
            // For a magic path the request also carries the final destination in three forms: its
            // qualified request path, its URI path as the destination key, and its full URI
            // string.
            Path real = MagicCommitPaths.pathOfFinalDestination(writerPath);
            String destinationKey = real.toUri().getPath();
            String magicUri = real.toUri().toString();
            extraOptionsBuilder
                    .addExtraOption("JDO_OPEN_OPTS_WRITE_MAGIC_REAL_PATH", JindoUtils.getRequestPath(qualifyPath(real)))
                    .addExtraOption("JDO_OPEN_OPTS_WRITE_MAGIC_DESTINATION_KEY", destinationKey)
                    .addExtraOption("JDO_OPEN_OPTS_WRITER_MAGIC_URI", magicUri);
        }

        req.setExtraOptionsList(extraOptionsBuilder.build());

        // flag 3 = overwrite | create, flag 1 = create
        if (overwrite) {
            req.setFlag(3);
        } else {
            req.setFlag(1);
        }

        JindoNativeWriter nativeWriter = new JindoNativeWriter();
        boolean throwing = false;
        try (JdoCreateFileRequestEncoder jdoCreateFileRequestEncoder = new JdoCreateFileRequestEncoder(req)) {
            ByteBuffer encodeBuffer = jdoCreateFileRequestEncoder.encode().getEncodeBuffer();
            // get() waits for the native create to finish, so the writer is returned only after
            // the file exists on the native side.
            this.coreContext.nativeSystem.createFile(encodeBuffer, nativeWriter).get();
        } catch (JdoException e) {
            throwing = true;
            // Error codes are mapped the same way as in append: 4111 becomes
            // FileAlreadyExistsException, 4129 becomes AlreadyBeingCreatedException, and anything
            // else is wrapped in an IOException.
            if (e.getErrorCode() == 4111) {
                throw new FileAlreadyExistsException(e.getErrorMsg());
            } else if (e.getErrorCode() == 4129) {
                throw new RemoteException("org.apache.hadoop.hdfs.protocol.AlreadyBeingCreatedException", e.getErrorMsg());
            }
            throw new IOException(e);
        } catch (Throwable e) {
            throwing = true;
            throw e;
        } finally {
            // The writer is closed only when an exception escapes; on success ownership passes to
            // the write context and its stream.
            if (throwing) {
                nativeWriter.close();
            }
        }
        return nativeWriter;
    }

    @Override
    protected void logStats() {
        FsStats.logStats("create", qualifiedPath, null, 0L, null, stopWatch.now(), "6.7.4-nextarch");
    }
}
