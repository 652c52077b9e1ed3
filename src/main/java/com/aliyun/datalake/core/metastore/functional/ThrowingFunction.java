/*
 * A one-argument function whose apply may throw the checked exception type E.
 */
package com.aliyun.datalake.core.metastore.functional;

@FunctionalInterface
public interface ThrowingFunction<T, R, E extends Exception>
{
    R apply(T t)
            throws E;
}
