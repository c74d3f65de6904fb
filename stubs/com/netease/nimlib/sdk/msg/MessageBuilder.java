/* Stand-in for the NetEase IM SDK (com.netease.nimlib): builds P2P messages to send. */
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.impl.Message;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

public class MessageBuilder {
    public static IMMessage createTextMessage(String sessionId, SessionTypeEnum type, String text) {
        return Message.outgoing(sessionId, type, MsgTypeEnum.text, text, null);
    }
}
