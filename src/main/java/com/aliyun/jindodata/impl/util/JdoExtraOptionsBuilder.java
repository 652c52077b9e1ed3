package com.aliyun.jindodata.impl.util;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Native request options, as strings, in the order they were added.
 */
public class JdoExtraOptionsBuilder {
    private final Map<String, String> options = new LinkedHashMap<>();

    public JdoExtraOptionsBuilder addExtraOption(String key, Object value) {
        options.put(key, String.valueOf(value));
        return this;
    }

    public Map<String, String> build() {
        return new LinkedHashMap<>(options);
    }
}
