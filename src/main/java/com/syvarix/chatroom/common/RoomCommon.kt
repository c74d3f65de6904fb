/*
 * Marks a request to put a user on a random microphone seat instead of a chosen one.
 */
package com.syvarix.chatroom.common

object RoomCommon {
    //随机上麦
    const val UP_USER_TO_RANDOM_MICRO = -1
}
