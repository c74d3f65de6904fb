/* Stand-in for the NetEase IM SDK (com.netease.nimlib): turns the JSON of a received custom message into its attachment. */
package com.netease.nimlib.sdk.msg.attachment;

public interface MsgAttachmentParser {
    MsgAttachment parse(String attach);
}
