/*
 * Implements the Hadoop FileSystem calls by sending path strings to a JindoNativeSystem and
 * turning each Properties reply into Hadoop results. initialize() must run first: it sets the URI,
 * a root working directory and the shared JindoCoreContext that every call object and stream
 * receives. Create, append, concat, symlink and permission checks go through call objects closed
 * right after use. Open, status, listing, mkdirs, delete and rename call the native system
 * directly and pass the result through reply(), which maps native error codes to Hadoop
 * exceptions. Streams added through putFileBeingWritten are closed by close().
 */
package com.aliyun.jindodata.common;

import com.aliyun.jindodata.api.spec.JdoException;
import com.aliyun.jindodata.api.spec.JdoNativeResult;
import com.aliyun.jindodata.api.spec.protos.coder.JdoReplyDecoder;
import com.aliyun.jindodata.call.JindoAppendCall;
import com.aliyun.jindodata.call.JindoCheckPermissionCall;
import com.aliyun.jindodata.call.JindoConcatCall;
import com.aliyun.jindodata.call.JindoCreateCall;
import com.aliyun.jindodata.call.JindoCreateSymlinkCall;
import com.aliyun.jindodata.context.JindoCoreContext;
import com.aliyun.jindodata.context.ReadContext;
import com.aliyun.jindodata.impl.util.JindoUtils;
import com.aliyun.jindodata.jnative.JindoNativeReader;
import com.aliyun.jindodata.jnative.JindoNativeSystem;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.fs.FSDataInputStream;
import org.apache.hadoop.fs.FSDataOutputStream;
import org.apache.hadoop.fs.FileAlreadyExistsException;
import org.apache.hadoop.fs.FileStatus;
import org.apache.hadoop.fs.FileSystem;
import org.apache.hadoop.fs.Path;
import org.apache.hadoop.fs.PathIsNotEmptyDirectoryException;
import org.apache.hadoop.fs.permission.FsAction;
import org.apache.hadoop.fs.permission.FsPermission;
import org.apache.hadoop.security.AccessControlException;
import org.apache.hadoop.util.Progressable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A Hadoop FileSystem over the native storage library, for the scheme and authority it is
 * initialized with. Files are kept under the directory named by the system property
 * jindo.local.root (default: jindo-local in java.io.tmpdir).
 */
public abstract class JindoHadoopSystem extends FileSystem {
    private static final Logger LOG = LoggerFactory.getLogger(JindoHadoopSystem.class);
    /**
     * Native error codes that reply() turns into specific Hadoop exceptions; any other code
     * becomes a plain IOException.
     */
    private static final int EXISTS = 4111;
    private static final int NOT_FOUND = 4104;
    private static final int NOT_EMPTY = 4105;

    /**
     * Streams to close along with the filesystem; JindoOutputStream.close() removes its own entry,
     * so the set needs concurrent removal.
     */
    private final Set<JindoOutputStream> filesBeingWritten = ConcurrentHashMap.newKeySet();
    private URI uri;
    private Path workingDirectory;
    private JindoCoreContext coreContext;

    @Override
    public void initialize(URI name, Configuration conf) throws IOException {
        super.initialize(name, conf);
        setConf(conf);
        this.uri = URI.create(name.getScheme() + "://" + (name.getAuthority() == null ? "" : name.getAuthority()));
        // The working directory starts at the root of that URI, so relative paths resolve against
        // /.
        this.workingDirectory = new Path(uri.getScheme(), uri.getAuthority(), "/");
        coreContext = new JindoCoreContext();
        coreContext.conf = conf;
        coreContext.fsRef = this;
        coreContext.statistics = statistics;
        // Buffer size shared through the context, from io.file.buffer.size, or 4096 bytes when
        // unset.
        coreContext.writeBufferSize = conf.getInt("io.file.buffer.size", 4096);
        coreContext.nativeSystem = new JindoNativeSystem(System.getProperty("jindo.local.root",
                new File(System.getProperty("java.io.tmpdir"), "jindo-local").getPath()));
    }

    @Override
    public URI getUri() {
        return uri;
    }

    @Override
    public Path getWorkingDirectory() {
        return workingDirectory;
    }

    @Override
    public void setWorkingDirectory(Path dir) {
        // Relative directories are qualified against the current working directory and this URI
        // before being stored.
        this.workingDirectory = makeQualified(dir);
    }

    public void putFileBeingWritten(JindoOutputStream stream) {
        filesBeingWritten.add(stream);
    }

    public void removeFileBeingWritten(JindoOutputStream stream) {
        filesBeingWritten.remove(stream);
    }

    @Override
    public FSDataOutputStream create(Path f, FsPermission permission, boolean overwrite, int bufferSize,
                                     short replication, long blockSize, Progressable progress) throws IOException {
        // The call is closed and its stats logged as soon as the stream is returned; the stream
        // itself stays open for the caller.
        try (JindoCreateCall call = new JindoCreateCall(coreContext, f, permission, overwrite, bufferSize, replication,
                blockSize, progress)) {
            return call.create();
        }
    }

    @Override
    public FSDataOutputStream append(Path f, int bufferSize, Progressable progress) throws IOException {
        try (JindoAppendCall call = new JindoAppendCall(coreContext, f, bufferSize, progress)) {
            return call.append();
        }
    }

    @Override
    public void concat(Path trg, Path[] psrcs) throws IOException {
        try (JindoConcatCall call = new JindoConcatCall(coreContext, trg, psrcs)) {
            call.execute();
        }
    }

    @Override
    public boolean supportsSymlinks() {
        return true;
    }

    @Override
    public void createSymlink(Path target, Path link, boolean createParent) throws IOException {
        try (JindoCreateSymlinkCall call = new JindoCreateSymlinkCall(coreContext, target, link, createParent)) {
            call.execute();
        }
    }

    @Override
    public void access(Path path, FsAction mode) throws IOException {
        try (JindoCheckPermissionCall call = new JindoCheckPermissionCall(coreContext, path, mode)) {
            // A false check becomes AccessControlException; the method returns normally only when
            // the check passes.
            if (!call.checkPermission()) {
                throw new AccessControlException("Permission denied: " + mode + " on " + path);
            }
        }
    }

    @Override
    public FSDataInputStream open(Path f, int bufferSize) throws IOException {
        ReadContext context = new ReadContext();
        context.uuid = UUID.randomUUID().toString();
        context.path = makeQualified(f);
        context.nativeReader = new JindoNativeReader();
        // The open reply carries the file length, so fileSize is known up front and
        // openHasGetFileLength can be set.
        context.fileSize = Long.parseLong(reply(coreContext.nativeSystem.openFile(JindoUtils.getRequestPath(context.path),
                context.nativeReader)).getProperty("length"));
        context.bufferSize = bufferSize;
        // Ceiling division: a 10000-byte file with 4096-byte buffers needs (10000 + 4095) / 4096 =
        // 3 buffers, and an empty file needs 0. A bufferSize of 0 throws ArithmeticException here.
        context.totalBuffers = (int) ((context.fileSize + bufferSize - 1) / bufferSize);
        context.openHasGetFileLength = true;
        context.bufferInited = true;
        context.lockFreePread = getConf().getBoolean("fs.jindo.pread.lock-free", true);
        context.maxPositionBufferSize = getConf().getInt("fs.jindo.pread.max-buffer-size", 0);
        context.stats = statistics;
        return new FSDataInputStream(new JindoInputStream(context));
    }

    @Override
    public FileStatus getFileStatus(Path f) throws IOException {
        Path path = makeQualified(f);
        // A single-path reply uses unprefixed keys, hence the empty prefix passed to status().
        return status(reply(coreContext.nativeSystem.getFileStatus(JindoUtils.getRequestPath(path))), "", path);
    }

    @Override
    public FileStatus[] listStatus(Path f) throws IOException {
        FileStatus status = getFileStatus(f);
        // A file is listed as a one-element array holding its own status.
        if (!status.isDirectory()) {
            return new FileStatus[] {status};
        }
        // A directory reply has count and, for each child i, keys prefixed with i., such as 0.name
        // and 0.length; each child path is the parent's qualified path plus that name.
        Properties reply = reply(coreContext.nativeSystem.listStatus(JindoUtils.getRequestPath(status.getPath())));
        List<FileStatus> children = new ArrayList<>();
        for (int i = 0; i < Integer.parseInt(reply.getProperty("count")); i++) {
            children.add(status(reply, i + ".", new Path(status.getPath(), reply.getProperty(i + ".name"))));
        }
        return children.toArray(new FileStatus[0]);
    }

    @Override
    public boolean mkdirs(Path f, FsPermission permission) throws IOException {
        // The requested permission is masked by the configured umask first, so 0777 with umask 022
        // is sent as 0755.
        reply(coreContext.nativeSystem.mkdirs(JindoUtils.getRequestPath(makeQualified(f)),
                permission.applyUMask(FsPermission.getUMask(getConf())).toShort()));
        // Failures surface as exceptions from reply(), so reaching this line means the directory
        // call succeeded.
        return true;
    }

    @Override
    public boolean delete(Path f, boolean recursive) throws IOException {
        // The result is the reply's ret key; parseBoolean gives false when ret is missing or is
        // anything but true.
        return Boolean.parseBoolean(reply(coreContext.nativeSystem.delete(JindoUtils.getRequestPath(makeQualified(f)),
                recursive)).getProperty("ret"));
    }

    @Override
    public boolean rename(Path src, Path dst) throws IOException {
        // Same ret convention as delete().
        return Boolean.parseBoolean(reply(coreContext.nativeSystem.rename(JindoUtils.getRequestPath(makeQualified(src)),
                JindoUtils.getRequestPath(makeQualified(dst)))).getProperty("ret"));
    }

    @Override
    public void close() throws IOException {
        // Iterates over a copy because each stream's close() removes it from the set; a failing
        // stream is logged and the rest are still closed before super.close().
        for (JindoOutputStream stream : new ArrayList<>(filesBeingWritten)) {
            try {
                stream.close();
            } catch (IOException e) {
                LOG.warn("Failed to close a stream being written", e);
            }
        }
        super.close();
    }

    private FileStatus status(Properties reply, String prefix, Path path) {
        // Owner and group are both the JVM's user.name; replication is fixed at 1 and access time
        // at 0.
        String user = System.getProperty("user.name");
        // Keys are read as prefix plus name, and permission is a decimal short, so 493 means mode
        // 0755; a missing key makes its parse throw.
        return new FileStatus(Long.parseLong(reply.getProperty(prefix + "length")),
                Boolean.parseBoolean(reply.getProperty(prefix + "isDir")), 1, getDefaultBlockSize(path),
                Long.parseLong(reply.getProperty(prefix + "mtime")), 0,
                new FsPermission(Short.parseShort(reply.getProperty(prefix + "permission"))), user, user, path);
    }

    /**
     * The reply of a native call, with its error mapped: not found, exists and not-empty get their
     * Hadoop exceptions.
     */
    private static Properties reply(JdoNativeResult result) throws IOException {
        // The decoder's message() is where a failed native call raises JdoException; codes other
        // than the three constants are wrapped with the original exception as cause.
        try (JdoReplyDecoder decoder = new JdoReplyDecoder(result)) {
            return decoder.message();
        } catch (JdoException e) {
            if (e.getErrorCode() == NOT_FOUND) {
                throw new FileNotFoundException(e.getErrorMsg());
            } else if (e.getErrorCode() == EXISTS) {
                throw new FileAlreadyExistsException(e.getErrorMsg());
            } else if (e.getErrorCode() == NOT_EMPTY) {
                throw new PathIsNotEmptyDirectoryException(e.getErrorMsg());
            }
            throw new IOException(e);
        }
    }
}
