package com.aliyun.jindodata.jnative;

import com.aliyun.jindodata.api.spec.protos.JdoFinalizeFileReply;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.file.Path;

/**
 * Stand-in for the native storage library's file writer, bound to a local file by
 * JindoNativeSystem.createFile or appendFile.
 */
public class JindoNativeWriter {
    private long startPos;
    private FileChannel channel;
    private Path file;
    private String requestPath;
    private String destinationPath;

    void bind(FileChannel channel, Path file, String requestPath, String destinationPath) {
        this.channel = channel;
        this.file = file;
        this.requestPath = requestPath;
        this.destinationPath = destinationPath;
    }

    public void setStartPos(long startPos) {
        this.startPos = startPos;
    }

    public long getStartPos() {
        return startPos;
    }

    public void write(ByteBuffer data) throws IOException {
        if (channel == null) {
            throw new IOException("Writer is not open");
        }
        while (data.hasRemaining()) {
            channel.write(data);
        }
    }

    /**
     * Completes the file. Unpublished (magic) bytes stay at the request path, and the destination
     * is left untouched.
     */
    public JdoFinalizeFileReply finalizeFile(boolean publish) throws IOException {
        if (channel == null) {
            throw new IOException("Writer is not open");
        }
        channel.force(true);
        close();
        return new JdoFinalizeFileReply(publish ? requestPath : destinationPath, publish ? null : requestPath);
    }

    public void close() {
        if (channel != null) {
            try {
                channel.close();
            } catch (IOException ignored) {
                // the handle is gone either way
            }
            channel = null;
            JindoNativeSystem.release(file);
        }
    }
}
