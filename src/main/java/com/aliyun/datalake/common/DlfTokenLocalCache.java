/*
 * Holds process-wide, size-bounded Guava caches of data tokens, keyed by the identifier
 * IdentifierUtil builds from user name and resource, and of meta tokens, keyed by user name. Both
 * caches start with a maximum size of zero, so entries written before initIfNot are dropped at
 * once and every lookup misses. initIfNot replaces them once with caches sized from the given
 * properties. Writers and initIfNot share the class lock, while readers go through the volatile
 * fields without locking.
 */
package com.aliyun.datalake.common;

import com.aliyun.datalake.common.impl.IdentifierUtil;
import com.aliyun.datalake.core.DlfInnerResource;
import com.aliyun.datalake.external.com.google.common.cache.Cache;
import com.aliyun.datalake.external.com.google.common.cache.CacheBuilder;
import com.aliyun.datalake.external.org.slf4j.Logger;
import com.aliyun.datalake.external.org.slf4j.LoggerFactory;

import java.util.Optional;
import java.util.Properties;

public class DlfTokenLocalCache {

    private static volatile Cache<String, DlfDataToken> cache = CacheBuilder.newBuilder().maximumSize(0).build();
    private static volatile Cache<String, DlfMetaToken> metaCache = CacheBuilder.newBuilder().maximumSize(0).build();
    private static Logger LOG = LoggerFactory.getLogger(DlfTokenLocalCache.class);
    /**
     * Checked both outside and inside the class lock, so only the first successful caller's
     * properties set the sizes and later calls do nothing.
     */
    private static volatile boolean inited = false;

    public static void initIfNot(Properties properties) {
        if (!inited) {
            synchronized (DlfTokenLocalCache.class) {
                if (!inited) {
                    // Both sizes default to 1000 entries; a non-numeric value throws
                    // NumberFormatException and leaves the class uninitialised, so a later call
                    // can try again.
                    int dataTokenCacheSize = Integer.parseInt(properties.getProperty(
                            "dlf.data.token.memory.cache.size", "1000"));
                    int metaTokenCacheSize = Integer.parseInt(properties.getProperty(
                            "dlf.meta.token.memory.cache.size", "1000"));

                    LOG.info("initializing DlfTokenLocalCache with dataTokenCacheSize: {}, metaTokenCacheSize: {}",
                            dataTokenCacheSize, metaTokenCacheSize);

                    cache = CacheBuilder.newBuilder().maximumSize(dataTokenCacheSize).build();
                    metaCache = CacheBuilder.newBuilder().maximumSize(metaTokenCacheSize).build();
                    // Set last, after both caches are assigned, so a thread that reads inited as
                    // true also sees the new caches.
                    inited = true;
                }
            }
        }
    }

    public static Optional<DlfDataToken> getDataToken(String userName, DlfInnerResource resource) {
        // Returns empty when no entry exists or when the entry was evicted by the size bound.
        DlfDataToken token = cache.getIfPresent(buildDataTokenIdentifier(userName, resource));
        if (token != null) {
            return Optional.of(token);
        }
        return Optional.empty();
    }

    public static Optional<DlfMetaToken> getMetaToken(String userName) {
        DlfMetaToken token = metaCache.getIfPresent(userName);
        if (token != null) {
            return Optional.of(token);
        }
        return Optional.empty();
    }

    public static synchronized void updateDataToken(String userName, DlfInnerResource resource, DlfDataToken token) {
        cache.put(buildDataTokenIdentifier(userName, resource), token);
    }

    public static synchronized void updateMetaToken(String userName, DlfMetaToken token) {
        metaCache.put(userName, token);
    }

    private static String buildDataTokenIdentifier(String userName, DlfInnerResource resource) {
        return IdentifierUtil.getDataTokenIdentifier(userName, resource);
    }
}
