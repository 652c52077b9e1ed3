package com.aliyun.dlfnext20240705.models;

/**
 * Stand-in: the v2 (dlfnext20240705) client's response wrapper.
 */
public class Response<B> {
    public B body;

    public Response(B body) {
        this.body = body;
    }
}
