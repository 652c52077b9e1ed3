package com.aliyun.jindodata.api.spec;

/**
 * Stand-in for the native storage library's error: an error code and its message.
 */
public class JdoException extends RuntimeException {
    private final int errorCode;
    private final String errorMsg;

    public JdoException(int errorCode, String errorMsg) {
        super("JdoException: errorCode " + errorCode + ", " + errorMsg);
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
