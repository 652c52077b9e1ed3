package com.aliyun.datalake20200710.models;

/**
 * Stand-in: the v1 (datalake20200710) client's response wrapper.
 */
public class Response<B> {
    public B body;

    public Response(B body) {
        this.body = body;
    }
}
