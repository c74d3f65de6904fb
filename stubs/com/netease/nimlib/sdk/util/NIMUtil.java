/* Stand-in for the NetEase IM SDK (com.netease.nimlib): process helper. */
package com.netease.nimlib.sdk.util;

import android.app.Application;
import android.content.Context;

public class NIMUtil {
    /** True in the process named after the package (the app's main process). */
    public static boolean isMainProcess(Context context) {
        return context.getPackageName().equals(Application.getProcessName());
    }
}
