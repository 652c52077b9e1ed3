package com.aliyun.datalake.external.aliyuncs.exceptions;

/**
 * Stand-in for the STS SDK's exception: a request the service refused.
 */
public class ClientException extends Exception {
    private final String errCode;
    private final String errMsg;
    private final String requestId;

    public ClientException(String errCode, String errMsg, String requestId) {
        super(errCode + ": " + errMsg);
        this.errCode = errCode;
        this.errMsg = errMsg;
        this.requestId = requestId;
    }

    public String getErrCode() {
        return errCode;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public String getRequestId() {
        return requestId;
    }
}
