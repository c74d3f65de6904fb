/*
 * Room list type codes, distinct powers of two: 1, 2 and 4.
 */
package com.syvarix.chatroom.feature.roomlist.common

object RoomListCommon {
    const val ROOM_TYPE_COLLECT_LIST = 0x01 //房间-收藏
    const val ROOM_TYPE_HOT_LIST = 0x02 //房间-热门
    const val ROOM_TYPE_CHAT_LIST = 0x04 //房间-去找找
}
