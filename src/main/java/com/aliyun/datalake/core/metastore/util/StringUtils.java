/*
 * Treats null, empty and whitespace-only strings, such as " \t", as blank.
 */
package com.aliyun.datalake.core.metastore.util;

public class StringUtils {
    public static boolean isBlank(String value) {
        return value == null || value.trim().isEmpty();
    }
}
