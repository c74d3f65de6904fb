/* Stand-in for the NetEase IM SDK (com.netease.nimlib): event type of an observer the app registers; the stand-in never raises such events. */
package com.netease.nimlib.sdk.msg.model;

public class RevokeMsgNotification {
}
