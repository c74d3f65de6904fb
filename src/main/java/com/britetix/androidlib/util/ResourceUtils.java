/*
 * Reads strings, colors, dimensions, drawables, integers and bitmaps, mostly through the
 * Application from ApplicationUtils so callers need no Context. Overloads that take a Context use
 * that context instead, which matters when a value depends on an activity's theme or
 * configuration.
 */
package com.britetix.androidlib.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorRes;
import android.support.annotation.DimenRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.IntegerRes;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;

/**
 * 通过Application读取资源
 */
public final class ResourceUtils {

    private ResourceUtils() {
    }

    public static String getString(@StringRes int resId) {
        return getString(ApplicationUtils.getApplication(), resId);
    }

    public static String getString(Context context, @StringRes int resId) {
        return context.getString(resId);
    }

    public static String getStringWithArgs(@StringRes int resId, Object... args) {
        // Formats with String.format rules, so args fill placeholders such as %1$s in the string.
        return ApplicationUtils.getApplication().getString(resId, args);
    }

    public static int getColor(@ColorRes int resId) {
        return getColor(ApplicationUtils.getApplication(), resId);
    }

    public static int getColor(Context context, @ColorRes int resId) {
        // ContextCompat.getColor also works below API 23, where the theme-aware Context.getColor
        // is missing.
        return ContextCompat.getColor(context, resId);
    }

    /**
     * 像素值
     */
    public static int getDimen(@DimenRes int resId) {
        return getDimen(ApplicationUtils.getApplication(), resId);
    }

    public static int getDimen(Context context, @DimenRes int resId) {
        // getDimensionPixelSize rounds to whole pixels but returns at least 1 for a non-zero
        // value, so 0.4 px becomes 1, not 0.
        return context.getResources().getDimensionPixelSize(resId);
    }

    public static Drawable getDrawable(@DrawableRes int resId) {
        // Resolved with the Application context, so theme attributes in the drawable use the app
        // theme, not an activity's.
        return ContextCompat.getDrawable(ApplicationUtils.getApplication(), resId);
    }

    public static int getInteger(@IntegerRes int resId) {
        // Throws Resources.NotFoundException if resId is not an integer resource.
        return ApplicationUtils.getApplication().getResources().getInteger(resId);
    }

    public static Bitmap getBitmap(int resId) {
        // decodeResource scales by screen density and returns null for a resource it cannot decode
        // as a bitmap, such as a vector drawable.
        return BitmapFactory.decodeResource(ApplicationUtils.getApplication().getResources(), resId);
    }
}
