/*
 * Supplies the common headers for IHeaderManager from one shared instance: platform set to
 * android, and osVersion from Build.VERSION.RELEASE.
 */
package com.syvarix.chatroom.net;

import android.os.Build;
import android.support.v4.util.ArrayMap;

import com.britetix.androidlib.net.http.IHeaderManager;

import java.util.Map;

/**
 * 每个请求都带的公共请求头: 平台与系统版本.
 */
public class HeaderManager implements IHeaderManager {

    private static final HeaderManager INSTANCE = new HeaderManager();

    private HeaderManager() {
    }

    public static HeaderManager getInstance() {
        return INSTANCE;
    }

    @Override
    public Map<String, String> getHeaders() {
        // A new map is built on every call, so changing one result leaves later requests
        // untouched.
        Map<String, String> headers = new ArrayMap<>();
        headers.put("platform", "android");
        headers.put("osVersion", String.valueOf(Build.VERSION.RELEASE));
        return headers;
    }
}
