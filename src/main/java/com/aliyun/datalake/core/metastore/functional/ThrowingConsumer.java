package com.aliyun.datalake.core.metastore.functional;

/**
 * Represents an operation that accepts a single input argument and returns no
 * result. An alternative to {@link java.util.function.Consumer} that may throw
 * a checked exception.
 *
 * @see java.util.function.Consumer
 */
@FunctionalInterface
public interface ThrowingConsumer<T, E extends Exception>
{
    /**
     * Performs the operation
     *
     * @param t the input argument
     */
    void accept(T t)
            throws E;
}
