/* Stand-in for Huawei's push SDK (com.huawei.hms.support.api.push): the base of the app's push receiver, which the
 * manifest declares for the actions below. The token comes from the HMS agent stand-in (HMSAgent.Push.getToken);
 * there is no push server, so pass-through messages (ACTION_MESSAGE, the JSON's bytes in EXTRA_MESSAGE) and taps
 * on a notification (ACTION_CLICK, its JSON in BOUND_KEY.pushMsgKey) come from whoever plays the push service. */
package com.huawei.hms.support.api.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public abstract class PushReceiver extends BroadcastReceiver {
    public static final String ACTION_TOKEN = "com.huawei.android.push.intent.REGISTRATION";
    public static final String ACTION_MESSAGE = "com.huawei.android.push.intent.RECEIVE";
    public static final String ACTION_CLICK = "com.huawei.android.push.intent.CLICK";
    public static final String EXTRA_TOKEN = "device_token";
    public static final String EXTRA_MESSAGE = "msg_data";

    public enum Event {NOTIFICATION_OPENED}

    public static class BOUND_KEY {
        public static final String pushMsgKey = "pushMsg";
    }

    public void onToken(Context context, String token, Bundle extras) {
    }

    public boolean onPushMsg(Context context, byte[] msg, Bundle bundle) {
        return false;
    }

    public void onEvent(Context context, Event event, Bundle extras) {
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras() == null ? new Bundle() : intent.getExtras();
        if (ACTION_TOKEN.equals(intent.getAction())) {
            onToken(context, extras.getString(EXTRA_TOKEN), extras);
        } else if (ACTION_MESSAGE.equals(intent.getAction())) {
            onPushMsg(context, extras.getByteArray(EXTRA_MESSAGE), extras);
        } else if (ACTION_CLICK.equals(intent.getAction())) {
            onEvent(context, Event.NOTIFICATION_OPENED, extras);
        }
    }
}
