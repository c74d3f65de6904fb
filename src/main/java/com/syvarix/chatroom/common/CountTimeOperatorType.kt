/*
 * Codes for the start, pause and stop actions on a countdown timer.
 */
package com.syvarix.chatroom.common

object CountTimeOperatorType {
    const val START = 0x01
    const val PAUSE = 0x02
    const val STOP = 0x03
}
