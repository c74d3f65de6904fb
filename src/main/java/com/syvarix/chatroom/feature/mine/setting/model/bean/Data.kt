/*
 * Payload grouping one MemberRoom, a list of MemberRoom entries and a Room.
 */
package com.syvarix.chatroom.feature.mine.setting.model.bean

data class Data(
    val memberRoom: MemberRoom,
    val memberRoomList: List<MemberRoom>,
    val room: Room
)
