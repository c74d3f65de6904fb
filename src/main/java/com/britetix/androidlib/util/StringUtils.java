/*
 * Null-tolerant checks for empty strings, plus removal of characters that match a regex.
 */
package com.britetix.androidlib.util;

public final class StringUtils {

    private StringUtils() {
    }

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence s) {
        return !isEmpty(s);
    }

    /**
     * null或只有空白字符
     */
    public static boolean isTrimEmpty(String s) {
        return s == null || s.trim().length() == 0;
    }

    /**
     * 删除所有匹配regex的字符，例如stringFilter("ab中c", "[\\u4e00-\\u9fa5]")得到"abc"
     */
    public static String stringFilter(String s, String regex) {
        // regex is a java.util.regex pattern, so metacharacters must be escaped. A null s throws
        // NullPointerException.
        return s.replaceAll(regex, "");
    }
}
