/*
 * Helpers for EditText and windows: caps a numeric entry at a maximum, loads an asset font with a
 * fallback, and blocks or restores touch input for a whole activity window.
 */
package com.britetix.androidlib.util;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.WindowManager;
import android.widget.EditText;

public final class ViewUtils {

    private ViewUtils() {
    }

    /**
     * 输入的数字超过max时把内容改为max并返回true
     */
    public static boolean filterInputContent(EditText editText, long max) {
        String text = editText.getText().toString();
        // Empty input is left alone and counts as within the limit.
        if (text.isEmpty()) return false;
        boolean over;
        try {
            over = Long.parseLong(text) > max;
        } catch (NumberFormatException e) {
            // Text that does not parse as a long is treated as over the limit and replaced by max.
            // Examples are a lone minus sign or "99999999999999999999".
            over = true;
        }
        if (over) {
            String maxText = String.valueOf(max);
            editText.setText(maxText);
            // The cursor goes after the new text. With max 100 and input 250, the field becomes
            // 100 and true is returned.
            editText.setSelection(maxText.length());
        }
        return over;
    }

    /**
     * 读取assets中的字体文件，读取失败时返回默认字体
     */
    public static Typeface getTypeface(String assetPath) {
        try {
            return Typeface.createFromAsset(ApplicationUtils.getApplication().getAssets(), assetPath);
        } catch (RuntimeException e) {
            LogUtils.error("ViewUtils", "font " + assetPath + ": " + e);
            return Typeface.DEFAULT;
        }
    }

    /**
     * touchable为false时整个窗口不接收触摸
     */
    public static void setWholeActivityTouchable(Activity activity, boolean touchable) {
        if (touchable) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        } else {
            activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }
    }
}
