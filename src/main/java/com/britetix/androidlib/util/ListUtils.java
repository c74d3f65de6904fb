/*
 * Null-safe emptiness checks for any Collection, where null counts as empty.
 */
package com.britetix.androidlib.util;

import java.util.Collection;

public final class ListUtils {

    private ListUtils() {
    }

    public static boolean isNullOrEmpty(Collection<?> list) {
        return list == null || list.isEmpty();
    }

    public static boolean isNotEmpty(Collection<?> list) {
        return !isNullOrEmpty(list);
    }
}
