/*
 * Maps each seat or member action a room menu can offer to its display label and drawable icon.
 * Both lookup tables are filled once in the object's init block. They are keyed by the same ten
 * action codes, and callers reach them only through the two getters. These action codes are a
 * separate set from the chat message codes: OPEN_MICRO is 0x03 here but 0x0C in ChatMsgItemType.
 */
package com.syvarix.chatroom.common

import android.util.ArrayMap
import com.syvarix.chatroom.R

object OperatorType {

    const val UP_MEMBER_TO_SEAT = 0x01               //抱上麦
    const val REMOVE_MEM_FROM_SEAT = 0x02           //抱下麦
    const val OPEN_MICRO = 0x03                      //开麦克风
    const val CLOSE_MICRO = 0x04                     //关麦克风
    const val LOCK_SEAT = 0x05                       //加锁
    const val UNLOCK_SEAT = 0x06                     //解锁
    const val SET_ADMINISTRATOR = 0x07              //设置管理员
    const val UNSET_ADMINISTRATOR = 0x08             //取消管理员
    const val REMOVE_MEM_FROM_ROOM = 0x09           //踢出房间

    const val COUT_TIME = 0x0A


    /**
     * Holds the label for each action code and is filled in init.
     */
    private val OperatorNameMap = ArrayMap<Int, String>()

    /**
     * Holds the drawable resource ID for each action code, using the same keys as the label table.
     */
    private val OperatorIconMap = ArrayMap<Int, Int>()

    init {
        OperatorNameMap[UP_MEMBER_TO_SEAT] = "抱他上麦"
        OperatorNameMap[REMOVE_MEM_FROM_SEAT] = "抱他下麦"
        OperatorNameMap[OPEN_MICRO] = "开麦此座"
        OperatorNameMap[CLOSE_MICRO] = "闭麦此座"
        OperatorNameMap[LOCK_SEAT] = "锁定此座"
        OperatorNameMap[UNLOCK_SEAT] = "解锁此座"
        OperatorNameMap[SET_ADMINISTRATOR] = "设置管理员"
        OperatorNameMap[UNSET_ADMINISTRATOR] = "不做管理员"
        OperatorNameMap[REMOVE_MEM_FROM_ROOM] = "踢出房间"
        OperatorNameMap[COUT_TIME] = "倒计时"

        OperatorIconMap[UP_MEMBER_TO_SEAT] = R.drawable.icon_room_up_to_micro
        OperatorIconMap[REMOVE_MEM_FROM_SEAT] = R.drawable.icon_room_remove_from_seat
        OperatorIconMap[OPEN_MICRO] = R.drawable.icon_room_open_micro_dialog
        OperatorIconMap[CLOSE_MICRO] = R.drawable.icon_room_close_micro_dialog
        OperatorIconMap[LOCK_SEAT] = R.drawable.icon_room_lock_seat_dialog
        OperatorIconMap[UNLOCK_SEAT] = R.drawable.icon_room_unlock_seat_dialog
        OperatorIconMap[SET_ADMINISTRATOR] = R.drawable.icon_room_set_administrator
        OperatorIconMap[UNSET_ADMINISTRATOR] = R.drawable.icon_room_unset_adminstrator
        OperatorIconMap[REMOVE_MEM_FROM_ROOM] = R.drawable.icon_room_remove_member_from_room
        OperatorIconMap[COUT_TIME] = R.drawable.icon_room_count_time
    }

    @JvmOverloads
    fun getOperatorName(type: Int, isMyself: Boolean = false): String {
        if(type == UP_MEMBER_TO_SEAT && isMyself){
            return "上麦"
        }else if(type == REMOVE_MEM_FROM_SEAT && isMyself){
            return "下麦"
        }

        return OperatorNameMap[type]!!
    }

    /**
     * Returns a drawable resource ID, and an unknown code throws NullPointerException.
     */
    fun getOperatorIcon(type: Int): Int {
        return OperatorIconMap[type]!!
    }

}
