/*
 * Reuses one Gson instance for every call and turns any runtime parse error into null, so callers
 * check for null instead of catching.
 */
package com.garlavex.crypto;

import com.google.gson.Gson;

/**
 * JSON 解析
 */
public class JsonUtils {

    private static final Gson GSON = new Gson();

    private JsonUtils() {
    }

    /**
     * 解析失败时返回 null
     */
    public static <T> T fromJson(String json, Class<T> clazz) {
        try {
            return GSON.fromJson(json, clazz);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
