/*
 * Search selection codes; ALL is -1, so it never collides with USER (1) or ROOM (2).
 */
package com.syvarix.chatroom.feature.home.common

/**
 * 选择type
 */
object SearchType {
    const val ALL = -1

    const val USER = 1

    const val ROOM = 2
}
