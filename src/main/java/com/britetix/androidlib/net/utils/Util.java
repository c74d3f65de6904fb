/*
 * URL helpers for building GET query strings.
 */
package com.britetix.androidlib.net.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 网络相关的工具方法.
 */
public final class Util {

    private Util() {
    }

    /**
     * 把参数拼接到 url 后面: url?k1=v1&k2=v2, 值为 null 的参数跳过, 键值经过 URL 编码.
     */
    public static String composeParams(String url, Map<String, ?> params) {
        if (params == null || params.isEmpty()) {
            return url;
        }
        StringBuilder sb = new StringBuilder(url);
        // If the URL already has a query, the parameters extend it with & instead of starting a
        // new one with ?.
        char separator = url.contains("?") ? '&' : '?';
        for (Map.Entry<String, ?> entry : params.entrySet()) {
            if (entry.getValue() == null) {
                continue;
            }
            // Example: url a?x=1 with {k: null, q: "a b"} gives a?x=1&q=a+b, because URLEncoder
            // turns a space into +.
            sb.append(separator).append(encode(entry.getKey())).append('=').append(encode(String.valueOf(entry.getValue())));
            // After the first written pair, every later pair uses &; skipped nulls leave the
            // separator as it was.
            separator = '&';
        }
        return sb.toString();
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Every JVM must support UTF-8, so this path is not expected to run.
            throw new IllegalStateException(e);
        }
    }
}
