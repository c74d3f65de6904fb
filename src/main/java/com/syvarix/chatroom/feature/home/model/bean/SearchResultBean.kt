package com.syvarix.chatroom.feature.home.model.bean

/**
 * 搜索返回
 */
data class SearchResultBean(
        val roomList: ArrayList<SearchRoomBean>,
        val memberList: ArrayList<SearchUserBean>
)
