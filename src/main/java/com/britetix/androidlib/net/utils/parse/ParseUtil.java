/*
 * Uses the same shared Gson as GsonUtil but without its guards: null input gives null, while
 * malformed JSON throws JsonSyntaxException to the caller.
 */
package com.britetix.androidlib.net.utils.parse;

import java.lang.reflect.Type;

/**
 * 按 Class 或 Type 解析 JSON.
 */
public final class ParseUtil {

    private ParseUtil() {
    }

    public static <T> T parseJson(String json, Class<T> clazz) {
        return GsonUtil.getGson().fromJson(json, clazz);
    }

    public static <T> T parseJson(String json, Type type) {
        return GsonUtil.getGson().fromJson(json, type);
    }

    public static String toJson(Object object) {
        return GsonUtil.parse(object);
    }
}
