/*
 * Codes naming the kinds of microphone seat: owner, receiving, common and boss.
 */
package com.syvarix.chatroom.common

object MicroType {
    //房主麦
    const val ROOM_OWNER_SEAT = 0x01

    //收麦
    const val RECEIVE_SEAT = 0x02

    //普通麦
    const val COMMON_SEAT = 0x03

    //老板麦
    const val BOSS_SEAT = 0x04

}
