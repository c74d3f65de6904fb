/*
 * Wraps one shared Gson instance. Its read methods turn null, empty or malformed JSON into null,
 * or into an empty list, instead of throwing. convertJson2Bean and parseJsonToList both go through
 * fromJson.
 */
package com.britetix.androidlib.net.utils.parse;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Gson 的对象与 JSON 互转.
 */
public final class GsonUtil {

    /**
     * Gson is thread-safe, so this one instance is shared by all callers and by ParseUtil.
     */
    private static final Gson GSON = new Gson();

    private GsonUtil() {
    }

    public static Gson getGson() {
        return GSON;
    }

    public static String parse(Object object) {
        return GSON.toJson(object);
    }

    /**
     * 空字符串或无法解析的 JSON 返回 null.
     */
    public static <T> T convertJson2Bean(String json, Class<T> clazz) {
        return fromJson(json, clazz);
    }

    /**
     * 空字符串或无法解析的 JSON 返回空列表.
     */
    public static <T> List<T> parseJsonToList(String json, Class<T> clazz) {
        // TypeToken.getParameterized builds List<clazz> at runtime, so the elements parse as clazz
        // and not as maps.
        List<T> list = fromJson(json, TypeToken.getParameterized(List.class, clazz).getType());
        // The result is never null; a JSON literal null also ends up as an empty list.
        return list == null ? new ArrayList<>() : list;
    }

    public static <T> T fromJson(String json, Type type) {
        if (json == null || json.isEmpty()) {
            return null;
        }
        try {
            return GSON.fromJson(json, type);
        } catch (JsonParseException e) {
            return null;
        }
    }
}
