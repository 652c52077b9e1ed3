package com.aliyun.datalake.paimon.fs;

import java.net.URI;

/**
 * Paths with the same scheme and authority share one filesystem: the key is the lower-cased
 * scheme://authority.
 */
public class DlfFileSystemKey {
    private final String key;

    private DlfFileSystemKey(String key) {
        this.key = key;
    }

    public static DlfFileSystemKey fromFullPath(URI uri) {
        String scheme = uri.getScheme() == null ? "" : uri.getScheme();
        String authority = uri.getAuthority() == null ? "" : uri.getAuthority();
        return new DlfFileSystemKey((scheme + "://" + authority).toLowerCase());
    }

    @Override
    public String toString() {
        return key;
    }
}
