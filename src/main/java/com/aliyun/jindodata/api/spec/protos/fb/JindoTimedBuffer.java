package com.aliyun.jindodata.api.spec.protos.fb;

import java.nio.ByteBuffer;
import java.util.UUID;

/**
 * A read buffer whose memory the factory hands out and may take back; once taken back it is no
 * longer valid until rewrapped with new memory.
 */
public class JindoTimedBuffer {
    private final String uuid = UUID.randomUUID().toString();
    private ByteBuffer buffer;
    private boolean valid = true;

    public JindoTimedBuffer() {
        this(ByteBuffer.allocate(0));
    }

    JindoTimedBuffer(ByteBuffer buffer) {
        this.buffer = buffer;
    }

    public int remaining() {
        return buffer.remaining();
    }

    public byte get() {
        return buffer.get();
    }

    public void get(byte[] dst, int offset, int length) {
        buffer.get(dst, offset, length);
    }

    public int position() {
        return buffer.position();
    }

    public void position(int newPosition) {
        buffer.position(newPosition);
    }

    public int limit() {
        return buffer.limit();
    }

    public void limit(int newLimit) {
        buffer.limit(newLimit);
    }

    public int capacity() {
        return buffer.capacity();
    }

    public boolean isValid() {
        return valid;
    }

    void release() {
        valid = false;
    }

    public String getUuid() {
        return uuid;
    }

    /**
     * Installs new memory, keeping the old position and limit.
     */
    public void rewrap(ByteBuffer newBuffer) {
        newBuffer.limit(buffer.limit());
        newBuffer.position(buffer.position());
        this.buffer = newBuffer;
        this.valid = true;
    }

    public ByteBuffer getBuffer() {
        return buffer;
    }
}
