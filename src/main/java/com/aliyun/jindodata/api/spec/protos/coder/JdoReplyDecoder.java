/*
 * Turns a native call result into a Properties message by reading its payload bytes as UTF-8 text
 * in the key=value format of Properties.load. Callers open it in try-with-resources around one
 * message() call, and close() releases nothing.
 */
package com.aliyun.jindodata.api.spec.protos.coder;

import com.aliyun.jindodata.api.spec.JdoNativeResult;

import java.io.IOException;
import java.io.StringReader;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * Reads a reply message; a native error surfaces here as the JdoException of result.get().
 */
public class JdoReplyDecoder implements AutoCloseable {
    private final JdoNativeResult result;

    public JdoReplyDecoder(JdoNativeResult result) {
        this.result = result;
    }

    public Properties message() {
        // duplicate() gives this read its own position, so copying the bytes out does not move the
        // result's buffer.
        ByteBuffer payload = result.get().duplicate();
        byte[] bytes = new byte[payload.remaining()];
        payload.get(bytes);
        Properties message = new Properties();
        try {
            message.load(new StringReader(new String(bytes, StandardCharsets.UTF_8)));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return message;
    }

    @Override
    public void close() {
    }
}
