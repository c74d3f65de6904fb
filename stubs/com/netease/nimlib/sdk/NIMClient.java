/* Stand-in for the NetEase IM SDK (com.netease.nimlib): entry point. The client talks to the IM side of the server stand-in
 * (stubs/server/im) at the JVM property chatroom.server + "/im/...", see com.netease.nimlib.impl.Core. */
package com.netease.nimlib.sdk;

import android.content.Context;

import com.netease.nimlib.impl.Core;
import com.netease.nimlib.sdk.auth.LoginInfo;

public class NIMClient {
    /** Keeps the options; with a LoginInfo it logs in at once, as the SDK does with saved credentials. */
    public static void init(Context context, LoginInfo info, SDKOptions options) {
        Core.init(context, info, options);
    }

    public static StatusCode getStatus() {
        return Core.status;
    }

    public static <T> T getService(Class<T> type) {
        return Core.service(type);
    }
}
