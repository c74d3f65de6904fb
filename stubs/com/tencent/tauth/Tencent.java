/* Stand-in for QQ sign-in (Tencent's open SDK, com.tencent.tauth). There is no QQ here: a login never starts, its
 * listener hears onError(NO_QQ) on the main thread, and no sign-in result ever comes back to an activity. */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

public class Tencent {
    /** Error code: QQ is not installed. */
    public static final int NO_QQ = -1;

    public interface Listener {
        void onComplete(String openId, String accessToken);

        void onError(int code, String message);

        void onCancel();
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public void login(Activity activity, String scope, Listener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onError(NO_QQ, "QQ未安装"));
    }

    /** Hands a sign-in activity's result to the listener; false when the data holds none (always, here). */
    public static boolean handleResultData(Intent data, Listener listener) {
        return false;
    }
}
