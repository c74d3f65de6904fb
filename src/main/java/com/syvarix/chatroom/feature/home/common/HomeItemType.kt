/*
 * Distinct integer codes 1 to 3 that label home items as banner, skill or empty.
 */
package com.syvarix.chatroom.feature.home.common

/**
 * type
 */
object HomeItemType {
    const val BANNER = 1

    const val SKILL = 2

    const val EMPTY = 3
}
