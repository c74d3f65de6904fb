/*
 * Shows short toasts from any thread by moving the work to the main looper. The previous toast is
 * cancelled first, so only the newest stays on screen. The text goes into the custom view given to
 * init, or a standard toast is used. The context comes from init, or otherwise from the
 * application that ApplicationUtils returns.
 */
package com.britetix.androidlib.util.toast;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.StringRes;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.britetix.androidlib.util.ApplicationUtils;

/**
 * 可在任意线程调用的Toast，新的提示替换正在显示的提示；未init时使用Application
 */
public final class ToastHelper {

    private static Context sContext;
    private static View sToastView;
    @SuppressLint("StaticFieldLeak")
    private static Toast sToast;
    /**
     * Bound to the main looper, so posted toasts are created and shown on the main thread.
     */
    private static final Handler sHandler = new Handler(Looper.getMainLooper());

    private ToastHelper() {
    }

    /**
     * toastView不为null时作为Toast的视图，其中id为android.R.id.message的TextView显示文字
     */
    public static void init(Context context, View toastView) {
        // Only the application context is kept, so no activity is held. The custom view is stored
        // as given.
        sContext = context.getApplicationContext();
        sToastView = toastView;
    }

    public static void showToast(@StringRes int resId) {
        // The string resource is looked up on the calling thread before the toast is shown or
        // posted.
        showToast(context().getString(resId));
    }

    public static void showToast(String msg) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show(msg);
        } else {
            // Off the main thread, the toast is posted to the main handler because Toast must be
            // created on a looper thread.
            sHandler.post(() -> show(msg));
        }
    }

    private static Context context() {
        return sContext != null ? sContext : ApplicationUtils.getApplication();
    }

    private static void show(String msg) {
        // Cancelling the previous toast keeps messages from queueing up behind one another.
        if (sToast != null) sToast.cancel();
        if (sToastView != null) {
            // The same custom view is reused for every toast, and its message TextView is
            // overwritten each time.
            sToast = new Toast(context());
            sToast.setView(sToastView);
            TextView tv = sToastView.findViewById(android.R.id.message);
            if (tv != null) tv.setText(msg);
            sToast.setDuration(Toast.LENGTH_SHORT);
        } else {
            sToast = Toast.makeText(context(), msg, Toast.LENGTH_SHORT);
        }
        sToast.show();
    }
}
