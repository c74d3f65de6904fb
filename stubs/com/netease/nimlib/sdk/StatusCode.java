/* Stand-in for the NetEase IM SDK (com.netease.nimlib): login status of the IM client. */
package com.netease.nimlib.sdk;

public enum StatusCode {
    UNLOGIN(0), NET_BROKEN(1), LOGINING(2), LOGINED(3), PWD_ERROR(4);

    private final int value;

    StatusCode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
