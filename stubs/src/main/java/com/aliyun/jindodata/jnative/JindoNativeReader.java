package com.aliyun.jindodata.jnative;

import java.io.EOFException;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

/**
 * Stand-in for the native storage library's file reader, bound to a local file by
 * JindoNativeSystem.openFile. Reads fill a buffer's [position, limit) and leave its position as it
 * was.
 */
public class JindoNativeReader {
    private FileChannel channel;
    private long offset;
    private int backendRequestCount;

    void bind(FileChannel channel) {
        this.channel = channel;
    }

    public long getFileLength() throws IOException {
        return channel.size();
    }

    public int pread(ByteBuffer buf, long position) throws IOException {
        backendRequestCount++;
        ByteBuffer target = buf.duplicate();
        int total = 0;
        while (target.hasRemaining()) {
            int n = channel.read(target, position + total);
            if (n < 0) {
                break;
            }
            total += n;
        }
        return total == 0 && buf.hasRemaining() ? -1 : total;
    }

    public void readFully(ByteBuffer buf) throws IOException {
        int n = pread(buf, offset);
        if (n < buf.remaining()) {
            throw new EOFException("Short read at " + offset + ": " + n + " of " + buf.remaining());
        }
        offset += n;
    }

    public void seek(long position) {
        this.offset = position;
    }

    public int getBackendRequestCount() {
        return backendRequestCount;
    }

    public void close() {
        if (channel != null) {
            try {
                channel.close();
            } catch (IOException ignored) {
                // the handle is gone either way
            }
            channel = null;
        }
    }
}
