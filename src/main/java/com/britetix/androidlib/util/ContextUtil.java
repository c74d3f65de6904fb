/*
 * Checks whether a context can still be used for UI by finding the Activity behind it.
 */
package com.britetix.androidlib.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

public final class ContextUtil {

    private ContextUtil() {
    }

    /**
     * context为null，或属于正在结束/已销毁的activity时返回false
     */
    public static boolean isValidContext(Context context) {
        // Unwraps ContextWrappers until it reaches an Activity or a non-wrapper, so a wrapper
        // around an activity is judged by that activity.
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        // getBaseContext can return null.
        if (context == null) return false;
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return !activity.isFinishing() && !activity.isDestroyed();
        }
        // Any context that does not lead to an Activity, including the Application, counts as
        // valid.
        return true;
    }
}
