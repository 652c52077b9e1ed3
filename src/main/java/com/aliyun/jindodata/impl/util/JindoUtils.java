package com.aliyun.jindodata.impl.util;

import org.apache.hadoop.fs.Path;

public final class JindoUtils {
    private JindoUtils() {
    }

    /**
     * The path as the native side names it: scheme://authority/path.
     */
    public static String getRequestPath(Path path) {
        return path.toUri().toString();
    }
}
