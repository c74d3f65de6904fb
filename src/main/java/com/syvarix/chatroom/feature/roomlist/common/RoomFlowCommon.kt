/*
 * Holds two distinct integer markers, HEADER 1 and FOOT 2.
 */
package com.syvarix.chatroom.feature.roomlist.common

object RoomFlowCommon {
    const val HEADER = 1
    const val FOOT = 2
}
