/*
 * Reads trimmed string settings from Properties with case-insensitive key matching. The DLF
 * endpoint and region lookups are built on top of it.
 */
package com.aliyun.datalake.core.util;

import java.util.Properties;

public class PropertiesUtil {

    /**
     * The trimmed value of the key, matched exactly first and then ignoring case; null when absent.
     */
    public static String getPropertyIgnoreCase(Properties properties, String key) {
        String value = properties.getProperty(key);
        if (value == null) {
            // stringPropertyNames includes keys from the defaults. If several keys differ only in
            // case, which one wins depends on set iteration order.
            for (String name : properties.stringPropertyNames()) {
                if (name.equalsIgnoreCase(key)) {
                    value = properties.getProperty(name);
                    break;
                }
            }
        }
        return value == null ? null : value.trim();
    }

    public static String getPropertyIgnoreCase(Properties properties, String key, String defaultValue) {
        String value = getPropertyIgnoreCase(properties, key);
        return value == null ? defaultValue : value;
    }

    public static String getDlfEndpoint(Properties properties) {
        // The catalog-scoped key wins. For example, with only dlf.endpoint=x set, the inner lookup
        // yields x and it becomes the default. The fallback is evaluated even when the first key
        // exists.
        return getPropertyIgnoreCase(properties, "dlf.catalog.endpoint", getPropertyIgnoreCase(properties, "dlf.endpoint"));
    }

    public static String getDlfRegion(Properties properties) {
        return getPropertyIgnoreCase(properties, "dlf.catalog.region", getPropertyIgnoreCase(properties, "dlf.region"));
    }
}
