/* Stand-in for the NetEase IM SDK (com.netease.nimlib): settings of the status-bar notification of new messages (kept; no notification is shown here). */
package com.netease.nimlib.sdk;

public class StatusBarNotificationConfig {
    public Class<?> notificationEntrance;
    public int notificationSmallIconId;
    public int ledARGB;
    public int ledOnMs;
    public int ledOffMs;
    public boolean showBadge;
}
