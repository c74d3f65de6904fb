/* Stand-in for the NetEase IM SDK (com.netease.nimlib): options given to NIMClient.init. */
package com.netease.nimlib.sdk;

public class SDKOptions {
    public StatusBarNotificationConfig statusBarNotificationConfig;
    public String sdkStorageRootPath;
    public boolean preloadAttach = true;
}
