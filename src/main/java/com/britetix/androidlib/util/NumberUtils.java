/*
 * Formats a float to one decimal in the device locale, so 5.26 gives "5,3" under a locale that
 * uses a decimal comma.
 */
package com.britetix.androidlib.util;

import java.util.Locale;

public final class NumberUtils {

    private NumberUtils() {
    }

    /**
     * 保留一位小数，例如5.26得到"5.3"
     */
    public static String splitOnePoint(float number) {
        return String.format(Locale.getDefault(), "%.1f", number);
    }
}
