/* Stand-in for QQ sign-in (Tencent's open SDK, com.tencent.tauth). No QQ app or QQ server runs here: a login is
 * answered with the user's consent on the main thread, the listener hearing the open id and access token made once
 * for this install and app id, kept in the app's preferences (so a later sign-in gives the same open id). No sign-in
 * activity is started, so no result comes back to an activity. */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.Locale;
import java.util.UUID;

public class Tencent {
    public interface Listener {
        void onComplete(String openId, String accessToken);

        void onError(int code, String message);

        void onCancel();
    }

    private final String appId;
    private final Context context;

    private Tencent(String appId, Context context) {
        this.appId = appId;
        this.context = context.getApplicationContext();
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId, context);
    }

    public void login(Activity activity, String scope, Listener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            SharedPreferences prefs = context.getSharedPreferences("qq_connect_" + appId, Context.MODE_PRIVATE);
            if (!prefs.contains("openid")) {
                prefs.edit().putString("openid", hex()).putString("access_token", hex()).commit();
            }
            listener.onComplete(prefs.getString("openid", null), prefs.getString("access_token", null));
        });
    }

    /** 32 hex digits, as QQ's ids are. */
    private static String hex() {
        return UUID.randomUUID().toString().replace("-", "").toUpperCase(Locale.ROOT);
    }

    /** Hands a sign-in activity's result to the listener; false when the data holds none (always, here). */
    public static boolean handleResultData(Intent data, Listener listener) {
        return false;
    }
}
