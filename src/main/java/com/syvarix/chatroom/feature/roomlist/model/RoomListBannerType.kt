/*
 * Holds banner type codes that are checked against RoomListBannerBean.type on tap.
 */
package com.syvarix.chatroom.feature.roomlist.model

object RoomListBannerType {
    /**
     * 跳转URL
     */
    const val WEB_URL = 3
}
