/*
 * String event names for filter item and filter title notifications.
 */
package com.syvarix.chatroom.feature.home.event

object FiltrateEvent {
    val FILTRATE_EVENT_ITEM = "FILTRATE_EVENT_ITEM"

    val FILTRATE_EVENT_TITLE = "FILTRATE_EVENT_TITLE"
}
