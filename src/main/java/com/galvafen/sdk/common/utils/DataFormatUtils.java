package com.galvafen.sdk.common.utils;

public class DataFormatUtils {

    /**
     * Converts value to the type of def (Integer, Long or String). Gives def when value is null or
     * is not a number where a number is wanted.
     */
    @SuppressWarnings("unchecked")
    public static <T> T obj2Basis(Object value, T def) {
        if (value == null) {
            return def;
        }
        try {
            if (def instanceof Integer) {
                return (T) Integer.valueOf(value instanceof Number ? ((Number) value).intValue() : Integer.parseInt(value.toString().trim()));
            }
            if (def instanceof Long) {
                return (T) Long.valueOf(value instanceof Number ? ((Number) value).longValue() : Long.parseLong(value.toString().trim()));
            }
            return (T) value.toString();
        } catch (NumberFormatException e) {
            return def;
        }
    }
}
