/*
 * Distinct integer codes 1 to 3 that tag search items as title, user or room.
 */
package com.syvarix.chatroom.feature.home.common

/**
 * 默认item type
 */
object SearchItemType {
    const val TITLE = 1

    const val USER = 2

    const val ROOM = 3
}
