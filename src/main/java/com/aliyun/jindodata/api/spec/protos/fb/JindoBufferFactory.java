package com.aliyun.jindodata.api.spec.protos.fb;

import java.nio.ByteBuffer;

/**
 * Hands out read buffers on the heap. Registered buffers are never reclaimed early; a returned
 * timed buffer is released.
 */
public final class JindoBufferFactory {
    private JindoBufferFactory() {
    }

    public static ByteBuffer allocateBuffer(int size) {
        return ByteBuffer.allocate(size);
    }

    public static JindoTimedBuffer allocateTimedBuffer(int size) {
        JindoTimedBuffer buffer = new JindoTimedBuffer(allocateBuffer(size));
        registerBuffer(buffer);
        return buffer;
    }

    public static void registerBuffer(JindoTimedBuffer buffer) {
    }

    public static void returnBuffer(ByteBuffer buffer) {
    }

    public static void returnBuffer(JindoTimedBuffer buffer) {
        buffer.release();
    }
}
