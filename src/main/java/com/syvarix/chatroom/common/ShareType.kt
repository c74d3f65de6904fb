/*
 * Codes for what is shared: a room, a user or a skill.
 */
package com.syvarix.chatroom.common

object ShareType {

    //分享房间
    const val ROOM = 0x01

    //分享用户
    const val  USER = 0x02

    //分享技能
    const val SKILL = 0x03

}
