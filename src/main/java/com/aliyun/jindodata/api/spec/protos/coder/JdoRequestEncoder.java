/*
 * Base for request encoders: a subclass fills a Properties message in write(), and encode() stores
 * it as text and wraps the UTF-8 bytes in encodeBuffer for getEncodeBuffer() to return. encode()
 * must run before getEncodeBuffer(), and close() drops the buffer again.
 */
package com.aliyun.jindodata.api.spec.protos.coder;

import java.io.IOException;
import java.io.StringWriter;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Properties;

/**
 * Writes a request as one flat key=value message (UTF-8); each extra option becomes opt.NAME.
 */
public abstract class JdoRequestEncoder<E extends JdoRequestEncoder<E>> implements AutoCloseable {
    private ByteBuffer encodeBuffer;

    protected abstract void write(Properties message);

    /**
     * Returns this cast to the subclass type E, so a call such as encode().getEncodeBuffer()
     * chains on the concrete encoder.
     */
    @SuppressWarnings("unchecked")
    public E encode() {
        Properties message = new Properties();
        write(message);
        StringWriter writer = new StringWriter();
        try {
            message.store(writer, null);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        encodeBuffer = ByteBuffer.wrap(writer.toString().getBytes(StandardCharsets.UTF_8));
        return (E) this;
    }

    public ByteBuffer getEncodeBuffer() {
        return encodeBuffer;
    }

    protected static void writeOptions(Properties message, Map<String, String> options) {
        // A null map adds no keys.
        if (options != null) {
            options.forEach((key, value) -> message.setProperty("opt." + key, value));
        }
    }

    @Override
    public void close() {
        encodeBuffer = null;
    }
}
