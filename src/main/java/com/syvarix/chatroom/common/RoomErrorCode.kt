/*
 * Error code 618 means the room is password protected.
 */
package com.syvarix.chatroom.common

object RoomErrorCode {
    //密码房
    const val SECRET_ROOM = 618
}
