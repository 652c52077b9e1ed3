package com.aliyun.datalake.external.tea;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Tea SDK's model base. build fills the public fields of a model from a map by
 * their NameInMap key (the field name when there is none), nested models and lists included;
 * toMap is the reverse, so one model's map can build another model with the same keys.
 */
public class TeaModel {

    /**
     * Unlike the Tea SDK's model, this stub has no validate step, so only NameInMap keys act on
     * build and toMap.
     */
    public static <T extends TeaModel> T build(Map<String, ?> map, T model) {
        if (map == null) {
            return model;
        }
        try {
            for (Field field : model.getClass().getFields()) {
                Object value = map.get(keyOf(field));
                if (value != null && !Modifier.isStatic(field.getModifiers())) {
                    field.set(model, convert(value, field.getGenericType()));
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new TeaException("Cannot build " + model.getClass().getName(), e);
        }
        return model;
    }

    public Map<String, Object> toMap() {
        Map<String, Object> map = new LinkedHashMap<>();
        try {
            for (Field field : getClass().getFields()) {
                Object value = field.get(this);
                if (value != null && !Modifier.isStatic(field.getModifiers())) {
                    map.put(keyOf(field), plain(value));
                }
            }
        } catch (IllegalAccessException e) {
            throw new TeaException("Cannot read " + getClass().getName(), e);
        }
        return map;
    }

    private static String keyOf(Field field) {
        NameInMap name = field.getAnnotation(NameInMap.class);
        return name == null ? field.getName() : name.value();
    }

    private static Object plain(Object value) {
        if (value instanceof TeaModel) {
            return ((TeaModel) value).toMap();
        }
        if (value instanceof List) {
            List<Object> list = new ArrayList<>();
            for (Object item : (List<?>) value) {
                list.add(item == null ? null : plain(item));
            }
            return list;
        }
        if (value instanceof Map) {
            Map<Object, Object> map = new LinkedHashMap<>();
            ((Map<?, ?>) value).forEach((k, v) -> map.put(k, v == null ? null : plain(v)));
            return map;
        }
        return value;
    }

    @SuppressWarnings("unchecked")
    private static Object convert(Object value, Type type) throws ReflectiveOperationException {
        Class<?> raw = (Class<?>) (type instanceof ParameterizedType ? ((ParameterizedType) type).getRawType() : type);
        if (value instanceof TeaModel && !raw.isInstance(value)) {
            value = ((TeaModel) value).toMap();
        }
        if (value instanceof Map && TeaModel.class.isAssignableFrom(raw)) {
            return build((Map<String, ?>) value, (TeaModel) raw.getConstructor().newInstance());
        }
        Type[] args = type instanceof ParameterizedType ? ((ParameterizedType) type).getActualTypeArguments() : null;
        if (value instanceof List && args != null) {
            List<Object> list = new ArrayList<>();
            for (Object item : (List<?>) value) {
                list.add(item == null ? null : convert(item, args[0]));
            }
            return list;
        }
        if (value instanceof Map && args != null && args.length == 2) {
            Map<Object, Object> map = new LinkedHashMap<>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                map.put(e.getKey(), e.getValue() == null ? null : convert(e.getValue(), args[1]));
            }
            return map;
        }
        if (value instanceof Number && (raw == Long.class || raw == long.class)) {
            return ((Number) value).longValue();
        }
        if (value instanceof Number && (raw == Integer.class || raw == int.class)) {
            return ((Number) value).intValue();
        }
        return value;
    }
}
