/*
 * A recommended home entry that may be a room or something else, depending on its type.
 */
package com.syvarix.chatroom.feature.home.model.bean

data class HomeRecommend(
        var id: Int = 0,
        var headImg: String? = null,
        var roomNo: String? = null,
        var roomNum: Int = 0,
        var roomMebId: Long = 0L,
        var name: String? = null,
        var sort: Int = 0,
        var type: Int = 0,  //房间类型
        val peipeiId: Long = 0
) {
    /**
     * Only a type of 1 counts as a room.
     */
    val isRoom: Boolean
        get() = type == 1

    /**
     * A null name is returned as an empty string.
     */
    fun getItemName(): String {
        return name ?: ""
    }

    fun getItemRoomNo(): String {
        return roomNo ?: ""
    }

}
