package com.aliyun.datalake.paimon;

import org.apache.hadoop.conf.Configuration;

/**
 * Process-level Paimon settings: dlf.paimon.fs.cache.enabled (default false) makes file IO use
 * Hadoop's shared FileSystem cache instead of one cache per FileIO.
 */
public class DlfPaimonGlobalConfig {
    private final boolean paimonFsCacheEnabled;

    private DlfPaimonGlobalConfig(boolean paimonFsCacheEnabled) {
        this.paimonFsCacheEnabled = paimonFsCacheEnabled;
    }

    public static DlfPaimonGlobalConfig getOrCreate(Configuration conf) {
        return new DlfPaimonGlobalConfig(conf.getBoolean("dlf.paimon.fs.cache.enabled", false));
    }

    public boolean getPaimonFsCacheEnabled() {
        return paimonFsCacheEnabled;
    }
}
