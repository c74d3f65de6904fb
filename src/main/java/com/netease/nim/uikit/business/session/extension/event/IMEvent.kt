/*
 * Two string keys: one marks a new message, the other opening a room.
 */
package com.netease.nim.uikit.business.session.extension.event

object IMEvent {

    const val NEW_MESSAGE:String = "NEW_MESSAGE" // 新消息来了
    const val OPEN_ROOM: String = "OPEN_ROOM"
}
