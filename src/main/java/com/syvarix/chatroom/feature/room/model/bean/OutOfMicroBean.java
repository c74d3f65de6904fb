/*
 * Read-only pair of a member's room record and mic record; having no setters, it is filled by
 * deserialization.
 */
package com.syvarix.chatroom.feature.room.model.bean;

public class OutOfMicroBean {

    private RoomMemberBean memberRoom;
    private RoomMemberBean memberMicro;

    public RoomMemberBean getMemberRoom() {
        return memberRoom;
    }

    public RoomMemberBean getMemberMicro() {
        return memberMicro;
    }
}
