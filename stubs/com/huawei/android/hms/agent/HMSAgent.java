/* Stand-in for Huawei's HMS agent (com.huawei.android.hms.agent). No Huawei mobile services run here: connecting
 * succeeds on the main thread, and asking for a push token hands the app's declared push receiver (the manifest's
 * receiver of PushReceiver.ACTION_TOKEN) the token made once for this install, kept in the app's preferences.
 * There is no push server. */
package com.huawei.android.hms.agent;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.huawei.android.hms.agent.common.handler.ConnectHandler;
import com.huawei.android.hms.agent.push.handler.GetTokenHandler;
import com.huawei.hms.support.api.push.PushReceiver;

import java.util.UUID;

public class HMSAgent {
    public static final int SUCCESS = 0;
    /** Result code: the agent was not connected first. */
    public static final int NO_HMS = -1000;

    private static Context app;

    public static void connect(Activity activity, ConnectHandler handler) {
        app = activity.getApplicationContext();
        new Handler(Looper.getMainLooper()).post(() -> handler.onConnect(SUCCESS));
    }

    public static class Push {
        public static void getToken(GetTokenHandler handler) {
            Context context = app;
            new Handler(Looper.getMainLooper()).post(() -> {
                if (context == null) {
                    handler.onResult(NO_HMS);
                    return;
                }
                SharedPreferences prefs = context.getSharedPreferences("hms_push", Context.MODE_PRIVATE);
                if (!prefs.contains("token")) prefs.edit().putString("token", UUID.randomUUID().toString()).commit();
                context.sendBroadcast(new Intent(PushReceiver.ACTION_TOKEN).setPackage(context.getPackageName())
                        .putExtra(PushReceiver.EXTRA_TOKEN, prefs.getString("token", null)));
                handler.onResult(SUCCESS);
            });
        }
    }
}
