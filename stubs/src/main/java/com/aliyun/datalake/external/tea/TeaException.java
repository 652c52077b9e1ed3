package com.aliyun.datalake.external.tea;

/**
 * Stand-in for the Tea SDK's transport exception: the stand-in clients throw it when a request
 * cannot reach a service (for example an unknown endpoint).
 */
public class TeaException extends RuntimeException {
    public TeaException(String message) {
        super(message);
    }

    public TeaException(String message, Throwable cause) {
        super(message, cause);
    }
}
