/* Stand-in for the NetEase IM SDK (com.netease.nimlib): user info: fetched from the server, then kept locally. */
package com.netease.nimlib.sdk.uinfo;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.List;

public interface UserService {
    AbortableFuture<List<NimUserInfo>> fetchUserInfo(List<String> accounts);

    /** The locally kept info, or null if it was never fetched. */
    NimUserInfo getUserInfo(String account);
}
