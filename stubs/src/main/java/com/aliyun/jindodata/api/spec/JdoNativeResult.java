package com.aliyun.jindodata.api.spec;

import java.nio.ByteBuffer;

/**
 * Stand-in for the native storage library's call result: a reply payload, or an error that get()
 * throws.
 */
public class JdoNativeResult {
    private final ByteBuffer payload;
    private final int errorCode;
    private final String errorMsg;

    public JdoNativeResult(ByteBuffer payload) {
        this.payload = payload;
        this.errorCode = 0;
        this.errorMsg = null;
    }

    public JdoNativeResult(int errorCode, String errorMsg) {
        this.payload = null;
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public ByteBuffer get() {
        if (payload == null) {
            throw new JdoException(errorCode, errorMsg);
        }
        return payload;
    }
}
