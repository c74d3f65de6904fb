/*
 * Gates info and debug output behind one static flag. The flag can be set only through the
 * package-private setEnable, from code in this package.
 */
package com.britetix.androidlib.util;

import android.util.Log;

/**
 * log和debug只在Utils.initLogUtils(true)后输出，error总是输出
 */
public final class LogUtils {

    private static final String TAG = "LogUtils";
    private static boolean sEnable = false;

    private LogUtils() {
    }

    static void setEnable(boolean enable) {
        sEnable = enable;
    }

    public static void log(Object msg) {
        // Uses the fixed LogUtils tag and turns any object, null included, into text.
        log(TAG, String.valueOf(msg));
    }

    public static void log(String tag, String msg) {
        // String.valueOf turns a null msg into "null", since Log rejects a null message.
        if (sEnable) Log.i(tag, String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        if (sEnable) Log.d(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
