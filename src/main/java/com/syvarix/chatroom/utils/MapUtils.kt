/*
 * Returns a new, empty ArrayMap on each call, keyed either by String or by Int.
 */
package com.syvarix.chatroom.utils

import android.support.v4.util.ArrayMap

object MapUtils {
    fun getEmptyMap(): ArrayMap<String, Any> {
        return ArrayMap()
    }

    fun getIntEmptyMap(): ArrayMap<Int, Any> {

        return ArrayMap()
    }
}
