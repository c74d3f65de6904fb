/* Stand-in for the NetEase IM SDK (com.netease.nimlib): result of entering a room. */
package com.netease.nimlib.sdk.chatroom.model;

public class EnterChatRoomResultData {
    private final ChatRoomInfo roomInfo;

    public EnterChatRoomResultData(ChatRoomInfo roomInfo) {
        this.roomInfo = roomInfo;
    }

    public String getRoomId() {
        return roomInfo.getRoomId();
    }

    public ChatRoomInfo getRoomInfo() {
        return roomInfo;
    }
}
