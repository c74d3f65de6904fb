/*
 * Defines the integer codes that tag each chat-room message item. They cover system and chat text,
 * room entry and exit, gifts, seat and microphone changes, administrator changes and room
 * background switches. The codes run from 0x01 to 0x18 with no gaps, and each name has its own
 * value.
 */
package com.syvarix.chatroom.common

object ChatMsgItemType {
    const val SYSTEM_MSG = 0x01
    const val CHAT_MSG = 0x02
    const val ENTER_ROOM = 0x03
    const val LEAVE_ROOM = 0x04
    const val SEND_GIFT = 0x05
    const val TAKE_SEAT = 0x06

    const val LEAVE_SEAT = 0x07
    const val CHANGE_SEAT_MSG = 0x08
    const val REMOVE_ROOM_ROOM = 0x09
    const val LOCK_SEAT_MSG = 0x0A
    const val UNLOCK_SEAT_MSG = 0x0B


    //开麦克风消息
    const val OPEN_MICRO = 0x0C

    //关闭麦克风消息
    const val CLOSE_MICRO = 0x0D

    const val CLOSE_CHAT_MSG = 0x0E

    const val OPEN_CHAT_MSG = 0x0F

    const val ADD_ADMINISTRATOR = 0x10

    const val DEL_ADMINISTRATOR = 0x11

    const val UPDATE_MICRO_QUEUE = 0x12

    const val UPDATE_RECEPTION_SEAT_MSG = 0x13

    //boss麦座
    const val UPDATE_BOSS_SEAT_MSG = 0x14
    //房主麦座
    const val UPDATE_ROOM_OWNER_SEAT_MSG = 0x15

    //自由麦
    const val UP_MICRO_AT_WILL = 0x16

    //排队麦
    const val UP_MICRO_IN_LINE = 0x17

    //切换房间背景
    const val UPDATE_ROOM_BG = 0x18
}
