/*
 * An action taking no arguments and returning nothing, whose run may throw the checked exception
 * E.
 */
package com.aliyun.datalake.core.metastore.functional;

@FunctionalInterface
public interface ThrowingRunnable<E extends Exception>
{
    void run()
            throws E;
}
