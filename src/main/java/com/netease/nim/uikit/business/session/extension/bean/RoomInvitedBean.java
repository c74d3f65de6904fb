/*
 * Read-only holder for a room invitation's name, announcement, image and owner id. No setters are
 * declared here, so the fields are filled only from outside these accessors.
 */
package com.netease.nim.uikit.business.session.extension.bean;

/**
 * 房间邀请消息的内容
 */
public class RoomInvitedBean {

    private String roomName;
    private String roomAnnouncement;
    private String roomImg;
    private long roomOwnerId;

    public String getRoomName() {
        return roomName;
    }

    public String getRoomAnnouncement() {
        return roomAnnouncement;
    }

    public String getRoomImg() {
        return roomImg;
    }

    public long getRoomOwnerId() {
        return roomOwnerId;
    }
}
