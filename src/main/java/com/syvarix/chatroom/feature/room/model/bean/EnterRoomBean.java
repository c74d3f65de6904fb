/*
 * Gson model returned when entering a room. It holds the room, one member record and the member
 * list, each read from a key of the same name, and isBroadCaster derives a flag from that member
 * record.
 */
package com.syvarix.chatroom.feature.room.model.bean;

import com.google.gson.annotations.SerializedName;
import com.syvarix.chatroom.common.Role;

import java.util.List;

public class EnterRoomBean {

    @SerializedName("memberRoomList")
    private List<RoomMemberBean> memberRoomList;
    @SerializedName("memberRoom")
    private RoomMemberBean memberRoom;
    @SerializedName("room")
    private RoomBean roomBean;

    /**
     * Requires memberRoom to be non-null. The result is true when Role reports the member's role
     * as owner or administrator, or when the member is on a mic; the checks run in that order and
     * stop at the first true.
     */
    public boolean isBroadCaster() {
        return Role.INSTANCE.isRoomOwner(this.memberRoom.getRole())
                || Role.INSTANCE.isRoomAdministrator(this.memberRoom.getRole()) || this.memberRoom.isMicro();
    }

    public List<RoomMemberBean> getMemberRoomList() {
        return memberRoomList;
    }

    public EnterRoomBean setMemberRoomList(List<RoomMemberBean> memberRoomList) {
        this.memberRoomList = memberRoomList;
        return this;
    }

    public RoomMemberBean getMemberRoom() {
        return memberRoom;
    }

    public EnterRoomBean setMemberRoom(RoomMemberBean memberRoom) {
        this.memberRoom = memberRoom;
        return this;
    }

    public RoomBean getRoomBean() {
        return roomBean;
    }

    public EnterRoomBean setRoomBean(RoomBean roomBean) {
        this.roomBean = roomBean;
        return this;
    }
}
