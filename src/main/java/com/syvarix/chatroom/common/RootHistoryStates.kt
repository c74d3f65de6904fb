/*
 * Operation codes 1 to 7 for room history entries, with one distinct value for each action.
 */
package com.syvarix.chatroom.common

object RootHistoryStates {

    const val OPERATE_TYPE_CANCEL = 1
    const val OPERATE_TYPE_SETTING = 2
    const val OPERATE_TYPE_OUT_ROOM = 3
    const val OPERATE_TYPE_CANCEL_OUT_ROOM = 4
    const val OPERATE_TYPE_DISSMISS_ROOM = 5
    const val OPERATE_TYPE_UPPER_WHEAT = 6
    const val OPERATE_TYPE_LOWER_WHERR = 7

}
