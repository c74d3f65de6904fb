/*
 * Holds constant keys for room UI events, such as showing, dismissing or refreshing the floating
 * chat room, plus two integer codes for the mic history log; it has constants only and no
 * behavior.
 */
package com.syvarix.chatroom.feature.room.event

/**
 * 事件K-V
 */
object RoomEvent {

    /***************************** 显示聊天室 ************************************/
    const val EDIT_COUNT_TIME = "EDIT_COUNT_TIME"//密码输入框，校验倒计时
    const val SHOW_FLOAT_CHAT_ROOM = "SHOW_FLOAT_CHAT_ROOM"//显示悬浮聊天室
    const val DISMISS_FLOAT_CHAT_ROOM = "DISMISS_FLOAT_CHAT_ROOM"//关闭悬浮聊天室
    const val WHEAT_HISTORY_ROOMNO = "WHEAT_HISTORY_ROOMNO"//上下麦记录
    const val UPDATE_ROOM_INFO = "UPDATE_ROOM_INFO"//更新房间信息
    const val VERIFY_PWD_SUCCESS = "VERIFY_PWD_SUCCESS"//密码输入框，校验成功时，关闭输入密码的悬浮层

    /**
     * These two are Ints, unlike the String event keys above.
     */
    const val WHEAT_HISTROY_LOG_TYPE = 1//上下麦记录
    const val WHEAT_HISTROY_LOG_ONWHEAT = 2//上下麦记录

}
