/*
 * Codes for which member list a room screen shows: online users, the blacklist, administrators, or
 * candidates to set as administrator.
 */
package com.syvarix.chatroom.common

object RoomMemberItemType {

    //在线用户
    const val  ONLINE_USER= 0x01

    //黑名单
     const val BLACK_LIST = 0x02

    //管理员列表
     const val ADMINISTRATOR_LIST =0x03

    //设置管理员
    const val ADD_ADMINISTRATOR_LIST = 0x04
}
