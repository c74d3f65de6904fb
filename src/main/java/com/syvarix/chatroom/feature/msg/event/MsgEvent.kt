/*
 * Names the string keys used as event bus events for the message tabs and their counts.
 */
package com.syvarix.chatroom.feature.msg.event

object MsgEvent {
    const val SWITCH_TAB: String = "SWITCH_TAB"
    const val UPDATE_FRIEND_COUNT: String = "UPDATE_FRIEND_COUNT"
    const val UPDATE_FOLLOW_COUNT: String = "UPDATE_FOLLOW_COUNT"
    const val UPDATE_FAN_COUNT: String = "UPDATE_FAN_COUNT"

}
