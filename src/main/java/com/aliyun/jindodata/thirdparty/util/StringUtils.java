/*
 * Null and the empty string both count as empty.
 */
package com.aliyun.jindodata.thirdparty.util;

public final class StringUtils {
    private StringUtils() {
    }

    public static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }
}
