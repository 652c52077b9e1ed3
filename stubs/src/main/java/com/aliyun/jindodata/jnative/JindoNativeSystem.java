/*
 * Every call works on local files through java.nio, unlike the native library, which reaches
 * remote storage; in particular the 4129 writer lock is a static in-memory set, so it only keeps
 * apart writers inside one process.
 */
package com.aliyun.jindodata.jnative;

import com.aliyun.jindodata.api.spec.JdoNativeResult;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.net.URI;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryNotEmptyException;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;
import java.nio.file.attribute.PosixFilePermission;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Stand-in for the native storage library. It keeps the files of scheme://authority/path under
 * root/scheme/authority/path on the local disk. Requests and replies are flat key=value messages;
 * failures come back inside the JdoNativeResult: 4111 the path exists, 4129 another writer holds
 * it, 4104 not found, 4105 directory not empty, 4000 any other I/O error.
 */
public class JindoNativeSystem {
    static final int EXISTS = 4111;
    static final int BEING_WRITTEN = 4129;
    static final int NOT_FOUND = 4104;
    static final int NOT_EMPTY = 4105;
    static final int IO_ERROR = 4000;

    /** Local files open for writing, shared by every instance. */
    private static final Set<Path> WRITING = ConcurrentHashMap.newKeySet();

    private final Path root;

    public JindoNativeSystem(String localRoot) {
        this.root = Paths.get(localRoot).toAbsolutePath();
    }

    static void release(Path file) {
        WRITING.remove(file);
    }

    public JdoNativeResult createFile(ByteBuffer request, JindoNativeWriter writer) {
        return run(() -> {
            Properties req = parse(request);
            String requestPath = req.getProperty("path");
            Path file = local(requestPath);
            if (Files.isDirectory(file)) {
                if (!"3".equals(req.getProperty("flag"))
                        || !Boolean.parseBoolean(req.getProperty("opt.JDO_CREATE_OPTS_ALLOW_FILE_OVERWRITE_DIR"))) {
                    return error(EXISTS, requestPath + " is a directory");
                }
                deleteTree(file);
            } else if (Files.exists(file) && !"3".equals(req.getProperty("flag"))) {
                return error(EXISTS, requestPath + " already exists");
            }
            if (!Files.isDirectory(file.getParent())) {
                if (!Boolean.parseBoolean(req.getProperty("createParent"))) {
                    return error(NOT_FOUND, "Parent of " + requestPath + " does not exist");
                }
                Files.createDirectories(file.getParent());
            }
            if (!WRITING.add(file)) {
                return error(BEING_WRITTEN, requestPath + " is being written by another writer");
            }
            FileChannel channel = FileChannel.open(file, StandardOpenOption.CREATE, StandardOpenOption.WRITE,
                    StandardOpenOption.TRUNCATE_EXISTING);
            setPermission(file, Short.parseShort(req.getProperty("permission", "420")));
            writer.bind(channel, file, requestPath, req.getProperty("opt.JDO_OPEN_OPTS_WRITE_MAGIC_REAL_PATH", requestPath));
            return reply();
        });
    }

    public JdoNativeResult appendFile(ByteBuffer request, JindoNativeWriter writer) {
        return run(() -> {
            String requestPath = parse(request).getProperty("path");
            Path file = local(requestPath);
            if (!Files.isRegularFile(file)) {
                return error(NOT_FOUND, requestPath + " is not a file");
            }
            if (!WRITING.add(file)) {
                return error(BEING_WRITTEN, requestPath + " is being written by another writer");
            }
            FileChannel channel = FileChannel.open(file, StandardOpenOption.WRITE, StandardOpenOption.APPEND);
            writer.bind(channel, file, requestPath, requestPath);
            return reply("position", Files.size(file));
        });
    }

    public JdoNativeResult checkPermission(ByteBuffer request) {
        return run(() -> {
            Properties req = parse(request);
            Path file = existing(req.getProperty("path"));
            int access = Integer.parseInt(req.getProperty("access"));
            boolean allowed = ((access & 4) == 0 || Files.isReadable(file)) && ((access & 2) == 0 || Files.isWritable(file))
                    && ((access & 1) == 0 || Files.isExecutable(file));
            return reply("ret", allowed);
        });
    }

    public JdoNativeResult concatFile(ByteBuffer request) {
        return run(() -> {
            Properties req = parse(request);
            Path target = existing(req.getProperty("path"));
            int count = Integer.parseInt(req.getProperty("sources.count"));
            for (int i = 0; i < count; i++) {
                existing(req.getProperty("sources." + i + ".path"));
            }
            for (int i = 0; i < count; i++) {
                Path source = local(req.getProperty("sources." + i + ".path"));
                Files.write(target, Files.readAllBytes(source), StandardOpenOption.APPEND);
                Files.delete(source);
            }
            return reply();
        });
    }

    public JdoNativeResult createSymlink(ByteBuffer request) {
        return run(() -> {
            Properties req = parse(request);
            Path link = local(req.getProperty("link"));
            if (Files.exists(link, LinkOption.NOFOLLOW_LINKS)) {
                return error(EXISTS, req.getProperty("link") + " already exists");
            }
            if (Boolean.parseBoolean(req.getProperty("createParent"))) {
                Files.createDirectories(link.getParent());
            }
            Files.createSymbolicLink(link, local(req.getProperty("path")));
            return reply();
        });
    }

    public JdoNativeResult openFile(String path, JindoNativeReader reader) {
        return run(() -> {
            Path file = existing(path);
            if (!Files.isRegularFile(file)) {
                return error(IO_ERROR, path + " is a directory");
            }
            reader.bind(FileChannel.open(file, StandardOpenOption.READ));
            return reply("length", Files.size(file));
        });
    }

    public JdoNativeResult getFileStatus(String path) {
        return run(() -> reply(status(existing(path), "")));
    }

    public JdoNativeResult listStatus(String path) {
        return run(() -> {
            List<Path> children;
            try (Stream<Path> list = Files.list(existing(path))) {
                children = list.sorted().collect(Collectors.toList());
            }
            Properties reply = new Properties();
            reply.setProperty("count", String.valueOf(children.size()));
            for (int i = 0; i < children.size(); i++) {
                reply.putAll(status(children.get(i), i + "."));
            }
            return reply(reply);
        });
    }

    public JdoNativeResult mkdirs(String path, short permission) {
        return run(() -> {
            Path dir = local(path);
            if (Files.exists(dir) && !Files.isDirectory(dir)) {
                return error(EXISTS, path + " is a file");
            }
            Files.createDirectories(dir);
            setPermission(dir, permission);
            return reply();
        });
    }

    public JdoNativeResult delete(String path, boolean recursive) {
        return run(() -> {
            Path file = local(path);
            if (!Files.exists(file, LinkOption.NOFOLLOW_LINKS)) {
                return reply("ret", false);
            }
            if (recursive) {
                deleteTree(file);
            } else {
                Files.delete(file);
            }
            return reply("ret", true);
        });
    }

    /**
     * Moves src to dst, or into dst when dst is a directory; false when src is missing, the target
     * exists or its parent does not.
     */
    public JdoNativeResult rename(String src, String dst) {
        return run(() -> {
            Path source = local(src);
            Path target = local(dst);
            if (Files.isDirectory(target)) {
                target = target.resolve(source.getFileName());
            }
            if (!Files.exists(source) || Files.exists(target) || !Files.isDirectory(target.getParent())
                    || target.startsWith(source)) {
                return reply("ret", false);
            }
            Files.move(source, target, StandardCopyOption.ATOMIC_MOVE);
            return reply("ret", true);
        });
    }

    private Path local(String requestPath) {
        URI uri = URI.create(requestPath);
        Path path = root.resolve(uri.getScheme()).resolve(uri.getAuthority() == null ? "" : uri.getAuthority());
        return uri.getPath() == null || uri.getPath().isEmpty() ? path : path.resolve(uri.getPath().substring(1));
    }

    private Path existing(String requestPath) throws NoSuchFileException {
        Path file = local(requestPath);
        if (!Files.exists(file)) {
            throw new NoSuchFileException(requestPath);
        }
        return file;
    }

    private static Properties status(Path file, String prefix) throws IOException {
        Properties status = new Properties();
        status.setProperty(prefix + "name", file.getFileName().toString());
        status.setProperty(prefix + "isDir", String.valueOf(Files.isDirectory(file)));
        status.setProperty(prefix + "length", String.valueOf(Files.isDirectory(file) ? 0 : Files.size(file)));
        status.setProperty(prefix + "mtime", String.valueOf(Files.getLastModifiedTime(file).toMillis()));
        int permission = 0;
        try {
            for (PosixFilePermission p : Files.getPosixFilePermissions(file)) {
                permission |= 1 << (8 - p.ordinal());
            }
        } catch (UnsupportedOperationException e) {
            permission = 0644;
        }
        status.setProperty(prefix + "permission", String.valueOf(permission));
        return status;
    }

    private static void setPermission(Path file, short permission) throws IOException {
        Set<PosixFilePermission> permissions = EnumSet.noneOf(PosixFilePermission.class);
        for (PosixFilePermission p : PosixFilePermission.values()) {
            if ((permission & (1 << (8 - p.ordinal()))) != 0) {
                permissions.add(p);
            }
        }
        try {
            Files.setPosixFilePermissions(file, permissions);
        } catch (UnsupportedOperationException ignored) {
            // not a POSIX file system
        }
    }

    private static void deleteTree(Path file) throws IOException {
        if (Files.isDirectory(file, LinkOption.NOFOLLOW_LINKS)) {
            try (Stream<Path> walk = Files.walk(file)) {
                for (Path p : walk.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) {
                    Files.delete(p);
                }
            }
        } else {
            Files.delete(file);
        }
    }

    private static Properties parse(ByteBuffer request) throws IOException {
        ByteBuffer copy = request.duplicate();
        byte[] bytes = new byte[copy.remaining()];
        copy.get(bytes);
        Properties properties = new Properties();
        properties.load(new StringReader(new String(bytes, StandardCharsets.UTF_8)));
        return properties;
    }

    private static JdoNativeResult reply(Object... keyValues) throws IOException {
        Properties reply = new Properties();
        for (int i = 0; i < keyValues.length; i += 2) {
            reply.setProperty((String) keyValues[i], String.valueOf(keyValues[i + 1]));
        }
        return reply(reply);
    }

    private static JdoNativeResult reply(Properties reply) throws IOException {
        StringWriter writer = new StringWriter();
        reply.store(writer, null);
        return new JdoNativeResult(ByteBuffer.wrap(writer.toString().getBytes(StandardCharsets.UTF_8)));
    }

    private static JdoNativeResult error(int code, String message) {
        return new JdoNativeResult(code, message);
    }

    private static JdoNativeResult run(Call call) {
        try {
            return call.run();
        } catch (NoSuchFileException e) {
            return error(NOT_FOUND, "No such file or directory: " + e.getMessage());
        } catch (DirectoryNotEmptyException e) {
            return error(NOT_EMPTY, "Directory is not empty: " + e.getMessage());
        } catch (IOException | RuntimeException e) {
            return error(IO_ERROR, e.toString());
        }
    }

    private interface Call {
        JdoNativeResult run() throws IOException;
    }
}
