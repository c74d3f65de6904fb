/* Stand-in for the NetEase IM SDK (com.netease.nimlib): a conversation in the recent-contact list. */
package com.netease.nimlib.sdk.msg.model;

public interface RecentContact {
    String getContactId();

    String getContent();

    long getTime();

    int getUnreadCount();
}
