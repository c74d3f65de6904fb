/* Stand-in for the NetEase IM SDK (com.netease.nimlib): message types. */
package com.netease.nimlib.sdk.msg.constant;

public enum MsgTypeEnum {
    undef, text, tip, custom
}
