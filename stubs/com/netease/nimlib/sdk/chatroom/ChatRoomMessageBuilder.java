/* Stand-in for the NetEase IM SDK (com.netease.nimlib): builds chat-room messages to send. */
package com.netease.nimlib.sdk.chatroom;

import com.netease.nimlib.impl.Message;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

public class ChatRoomMessageBuilder {
    public static ChatRoomMessage createChatRoomTextMessage(String roomId, String text) {
        return Message.outgoing(roomId, SessionTypeEnum.ChatRoom, MsgTypeEnum.text, text, null);
    }
}
