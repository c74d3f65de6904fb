/* Stand-in for Huawei's HMS agent (com.huawei.android.hms.agent). There are no Huawei mobile services here, so
 * connecting and asking for a push token both end, on the main thread, with the code NO_HMS. */
package com.huawei.android.hms.agent;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.huawei.android.hms.agent.common.handler.ConnectHandler;
import com.huawei.android.hms.agent.push.handler.GetTokenHandler;

public class HMSAgent {
    /** Result code: Huawei mobile services are not available on this device. */
    public static final int NO_HMS = -1000;

    public static void connect(Activity activity, ConnectHandler handler) {
        new Handler(Looper.getMainLooper()).post(() -> handler.onConnect(NO_HMS));
    }

    public static class Push {
        public static void getToken(GetTokenHandler handler) {
            new Handler(Looper.getMainLooper()).post(() -> handler.onResult(NO_HMS));
        }
    }
}
