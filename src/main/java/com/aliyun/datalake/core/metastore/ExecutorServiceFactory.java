package com.aliyun.datalake.core.metastore;

import java.util.concurrent.ExecutorService;

/**
 * Callers pass the thread count. Implementations decide how executors are created.
 */
public interface ExecutorServiceFactory {
    /**
     * Returns an `ExecutorService` for the given number of threads.
     *
     * @param numThreads The number of threads to use.
     * @return An `ExecutorService` instance.
     */
    ExecutorService getExecutorService(int numThreads);
}
