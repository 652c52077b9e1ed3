/*
 * Collects written bytes in a fixed heap buffer and passes each full buffer to the context's
 * native writer; flush() also passes a partial one when flushing is enabled. close() writes the
 * rest, finalizes the file, unregisters the stream from its filesystem, logs upload stats and
 * closes the native writer. After a native write fails the buffer is dropped, so later writes
 * throw and close() skips finalizing.
 */
package com.aliyun.jindodata.common;

import com.aliyun.jindodata.api.StopWatch;
import com.aliyun.jindodata.context.WriteContext;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;

/**
 * Buffers writes and hands them to the native writer; close publishes the file.
 */
public class JindoOutputStream extends OutputStream {
    protected WriteContext context;
    protected boolean closed;
    /** Set to null once a write has failed. */
    protected ByteBuffer writeBuffer;
    /**
     * Bytes handed to the native writer so far, not counting what is still buffered.
     */
    protected long byteWriten;
    protected long writeElapsedNanos;
    /**
     * Reused by write(int), which holds the stream lock while the array is in use.
     */
    private final byte[] oneByte = new byte[1];

    public JindoOutputStream(WriteContext context) {
        this.context = context;
        // At least one byte, so a zero or negative bufferSize still gives a usable buffer.
        this.writeBuffer = ByteBuffer.allocate(Math.max(1, context.bufferSize));
    }

    @Override
    public synchronized void write(int b) throws IOException {
        oneByte[0] = (byte) b;
        write(oneByte, 0, 1);
    }

    @Override
    public synchronized void write(byte[] b, int off, int len) throws IOException {
        if (closed) {
            throw new IOException("Stream " + context.path + " is closed");
        }
        // With a 4-byte buffer, writing 10 bytes fills and sends 4, then another 4, and leaves 2
        // buffered.
        while (len > 0) {
            if (writeBuffer == null) {
                throw new IOException("Write buffer of " + context.path + " was released after a failed write");
            }
            int n = Math.min(len, writeBuffer.remaining());
            writeBuffer.put(b, off, n);
            off += n;
            len -= n;
            if (!writeBuffer.hasRemaining()) {
                writeOutBuffer();
            }
        }
    }

    @Override
    public synchronized void flush() throws IOException {
        // With flushing off, buffered bytes stay put until the buffer fills or the stream closes.
        if (context.flushEnabled && !closed) {
            writeOutBuffer();
        }
    }

    protected void writeOutBuffer() throws IOException {
        if (writeBuffer == null) {
            throw new IOException("Write buffer of " + context.path + " was released after a failed write");
        }
        StopWatch sw = new StopWatch().start();
        writeBuffer.flip();
        int bytes = writeBuffer.remaining();
        try {
            context.nativeWriter.write(writeBuffer);
        } catch (IOException e) {
            writeBuffer = null;
            throw e;
        }
        writeBuffer.clear();
        byteWriten += bytes;
        writeElapsedNanos += sw.stop().now();
    }

    protected void cleanUp() {
        context.nativeWriter.close();
        writeBuffer = null;
    }

    public long getStartPos() {
        return context.nativeWriter.getStartPos();
    }

    @Override
    public synchronized void close() throws IOException {
        if (closed) {
            return;
        }
        // The finally block runs even when the last write or finalizeFile throws, so the stream is
        // marked closed, unregistered and cleaned up either way.
        try {
            if (writeBuffer != null) {
                writeOutBuffer();
                context.nativeWriter.finalizeFile(true);
            }
        } finally {
            closed = true;
            context.coreContextRef.fsRef.removeFileBeingWritten(this);
            FsStats.logStats("upload", context.path, null, byteWriten, "uuid:" + context.uuid, writeElapsedNanos,
                    "6.7.4-nextarch");
            cleanUp();
        }
    }
}
