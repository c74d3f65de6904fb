/* Stand-in for the NetEase IM SDK (com.netease.nimlib): attachment of a custom message, sent as the JSON it writes. */
package com.netease.nimlib.sdk.msg.attachment;

import java.io.Serializable;

public interface MsgAttachment extends Serializable {
    String toJson(boolean send);
}
