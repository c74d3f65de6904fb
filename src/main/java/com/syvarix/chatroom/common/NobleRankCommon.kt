/*
 * Orders noble ranks from NONE at 0 up to KING at 7.
 */
package com.syvarix.chatroom.common

object NobleRankCommon {

    const val NONE = 0x00
    const val KNIGHT = 0x01
    const val BARON = 0x02
    const val VISCOUNT = 0x03
    const val COUNT = 0x04
    const val MARQUIS = 0x05
    const val DUKE = 0x06
    const val KING = 0x07

    /**
     * Returns true for any positive rank, even one past KING such as 8, and false for zero or
     * below.
     */
    fun isNoble(rank: Int): Boolean {
        return rank > NONE
    }
}
