/*
 * Names the two events the detail filter popup listens for and posts.
 */
package com.syvarix.chatroom.feature.mine.wallet.detail.model.event

object DetailEventData {
    const val DETAIL_EVENT_ITEM = "DETAIL_EVENT_ITEM"
    const val DETAIL_EVENT_TITLE = "DETAIL_EVENT_TITLE"
}
