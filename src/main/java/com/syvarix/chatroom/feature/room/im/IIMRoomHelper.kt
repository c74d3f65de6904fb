/*
 * Contract for joining a room with an IMCallBack, sending room messages, and leaving.
 */
package com.syvarix.chatroom.feature.room.im

interface IIMRoomHelper {
    fun enterRoom(roomId: String, callback: IMCallBack)

    fun onLeaveRoom(roomId: String)

    fun sendRoomMsg(msg: String, role: Int)

    fun onLeaveRoom()
}
