/*
 * Pairs a member's seat record before and after a seat change. ChatMsgBean fills it from JSON key
 * memberMicroData, and the setters return this for chaining.
 */
package com.syvarix.chatroom.feature.room.model.bean;

public class ChangeSeatBean {

    private RoomMemberBean oldMemberMicro;
    private RoomMemberBean newMemberMicro;

    public RoomMemberBean getOldMemberMicro() {
        return oldMemberMicro;
    }

    public ChangeSeatBean setOldMemberMicro(RoomMemberBean oldMemberMicro) {
        this.oldMemberMicro = oldMemberMicro;
        return this;
    }

    public RoomMemberBean getNewMemberMicro() {
        return newMemberMicro;
    }

    public ChangeSeatBean setNewMemberMicro(RoomMemberBean newMemberMicro) {
        this.newMemberMicro = newMemberMicro;
        return this;
    }
}
