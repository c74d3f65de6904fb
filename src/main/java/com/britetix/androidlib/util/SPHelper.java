/*
 * Reads and writes simple values in one private SharedPreferences file through the Application
 * context. Each call looks the file up again, and Android caches the instance per name.
 */
package com.britetix.androidlib.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用配置，保存在名为"app_config"的SharedPreferences中
 */
public final class SPHelper {

    private static final String NAME = "app_config";

    private SPHelper() {
    }

    private static SharedPreferences sp() {
        // MODE_PRIVATE limits the file to this app.
        return ApplicationUtils.getApplication().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return sp().getBoolean(key, defValue);
    }

    public static int getInt(String key, int defValue) {
        return sp().getInt(key, defValue);
    }

    public static String getString(String key, String defValue) {
        // Reading a key that was stored with another type throws ClassCastException.
        return sp().getString(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        // apply updates memory at once and writes to disk in the background, so a read right after
        // sees the new value.
        sp().edit().putBoolean(key, value).apply();
    }

    public static void putInt(String key, int value) {
        sp().edit().putInt(key, value).apply();
    }

    public static void putString(String key, String value) {
        sp().edit().putString(key, value).apply();
    }
}
