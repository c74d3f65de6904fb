/*
 * Codes that tell plain gifts apart from gifts played as SVGA animations.
 */
package com.syvarix.chatroom.common

object GiftType {
    //普通礼物
    const val NORMAL_GIFT = 0x01

    //svga礼物
    const val SVGA_GIFT = 0x02

}
