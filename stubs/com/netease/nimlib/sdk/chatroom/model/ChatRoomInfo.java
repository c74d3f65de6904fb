/* Stand-in for the NetEase IM SDK (com.netease.nimlib): a room's announcement and extension as the server keeps them. */
package com.netease.nimlib.sdk.chatroom.model;

import java.util.Map;

public class ChatRoomInfo {
    private final String roomId;
    private final String announcement;
    private final Map<String, Object> extension;

    public ChatRoomInfo(String roomId, String announcement, Map<String, Object> extension) {
        this.roomId = roomId;
        this.announcement = announcement;
        this.extension = extension;
    }

    public String getRoomId() {
        return roomId;
    }

    public String getAnnouncement() {
        return announcement;
    }

    public Map<String, Object> getExtension() {
        return extension;
    }
}
