/*
 * Holds the string names of withdrawal events passed through the event bus.
 */
package com.syvarix.chatroom.feature.mine.setting.widthdraw.event

object WithdrawEvent {
    const val UPDATE_WITH_DRAW_ID = "UPDATE_WITH_DRAW_ID"
    const val EVENT_NOTICE_MONEY = "EVENT_NOTICE_MONEY"
    const val EVENT_ALL_MONEY = "Event_ALL_MONEY"

}
