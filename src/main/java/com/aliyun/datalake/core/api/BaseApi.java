package com.aliyun.datalake.core.api;

import java.util.concurrent.Callable;

/**
 * Base of the map-based service APIs. A failure inside the call, a failed body included, reaches
 * the caller as the callable's exception or its Result.
 */
public abstract class BaseApi {
    protected <T> T call(Callable<T> c) throws Exception {
        return c.call();
    }
}
