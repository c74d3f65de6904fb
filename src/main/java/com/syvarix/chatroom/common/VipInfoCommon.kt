/*
 * Treats any positive VIP level as VIP, while zero and negative values are not.
 */
package com.syvarix.chatroom.common

object VipInfoCommon {
    fun isVip(vip:Int):Boolean
    {
        return vip > 0
    }
}
