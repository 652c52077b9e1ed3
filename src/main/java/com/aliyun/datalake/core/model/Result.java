/*
 * Plain holder whose public, mutable fields are filled by the constructors.
 */
package com.aliyun.datalake.core.model;

/**
 * Outcome of one service call: status fields, and data on success.
 */
public class Result<T> {
    public boolean success;
    public String code;
    public String message;
    public String requestId;
    public T data;

    /**
     * Status-only form; data is left null.
     */
    public Result(Boolean success, String code, String message, String requestId) {
        this(success, code, message, requestId, null);
    }

    public Result(Boolean success, String code, String message, String requestId, T data) {
        // Boolean.TRUE.equals turns a null success flag from a response body into false, so a
        // missing flag counts as failure.
        this.success = Boolean.TRUE.equals(success);
        this.code = code;
        this.message = message;
        this.requestId = requestId;
        this.data = data;
    }
}
