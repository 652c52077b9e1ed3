package com.aliyun.datalake.core.exception;

/**
 * A failed result whose error code is worth another try.
 */
public class RetryableException extends Exception {
    private final String errorCode;

    public RetryableException(String errorCode, String message, String requestId) {
        super("ErrorCode: " + errorCode + " Message: " + message + " RequestId: " + requestId);
        this.errorCode = errorCode;
    }

    public String getErrorCode() {
        return errorCode;
    }
}
