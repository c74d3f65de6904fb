/*
 * Holds the serve time that one order unit covers, as a Double.
 */
package com.syvarix.chatroom.common

object OrderCommon {
    //单量包时长
    const val SINGLE_SERVE_TIME = 0.5
}
