/* Stand-in for the NetEase IM SDK (com.netease.nimlib): a user's info; the extension is the JSON the app server stored for the user. */
package com.netease.nimlib.sdk.uinfo.model;

public interface NimUserInfo {
    String getAccount();

    String getExtension();
}
