/*
 * Converts dp to pixels and reads the screen width, using fresh display metrics from the
 * application that ApplicationUtils returns.
 */
package com.britetix.androidlib.util;

import android.util.DisplayMetrics;

public final class ScreenUtils {

    private ScreenUtils() {
    }

    private static DisplayMetrics metrics() {
        return ApplicationUtils.getApplication().getResources().getDisplayMetrics();
    }

    /**
     * dp转px，四舍五入
     */
    public static int dp2px(float dp) {
        // Adding 0.5 before the cast rounds positive values: 10dp at density 2.75 gives 27.5 +
        // 0.5, which truncates to 28.
        return (int) (dp * metrics().density + 0.5f);
    }

    public static int getScreenWidth() {
        return metrics().widthPixels;
    }
}
