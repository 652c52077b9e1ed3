package com.aliyun.datalake.core.model;

/**
 * Result of a metadata call that returns a catalog model.
 */
public class ResultModel<T> extends Result<T> {
    public ResultModel(Boolean success, String code, String message, String requestId, T data) {
        super(success, code, message, requestId, data);
    }
}
