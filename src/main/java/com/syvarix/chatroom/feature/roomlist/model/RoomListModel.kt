/*
 * Fetches the home banner list and a paged room list with HTTP GET through HttpUtils. Each call
 * wraps the caller's callback. A null success body becomes a failure carrying the localized
 * get_data_failed message, and network failures are passed through unchanged. Callers therefore
 * get either a non-null result or a failure.
 */
package com.syvarix.chatroom.feature.roomlist.model

import com.britetix.androidlib.net.response.Callback
import com.britetix.androidlib.net.response.ResponseFailure
import com.britetix.androidlib.util.ResourceUtils
import com.syvarix.chatroom.R
import com.syvarix.chatroom.feature.roomlist.model.bean.RoomListBannerBean
import com.syvarix.chatroom.feature.roomlist.model.bean.RoomListTypeBean
import com.syvarix.chatroom.net.HttpUtils
import com.syvarix.chatroom.utils.MapUtils

object RoomListModel {

    /**
     * 获取Banner
     */
    private const val GET_ROOM_LIST_BANNER = "https://api.voiceroom.example/chatroom/api/ads/get_home_list"

    /**
     * 获取房间列表
     */
    private const val GET_ROOM_LIST = "https://api.voiceroom.example/chatroom/api/index/get_room_list"

    /**
     * An empty banner list is non-null, so it is passed to onResponse as a success and not turned
     * into a failure.
     */
    fun getRoomBannerList(responseCallback: Callback<List<RoomListBannerBean>>) {
        HttpUtils.getInstance().doGet(GET_ROOM_LIST_BANNER, object : Callback<List<RoomListBannerBean>> {
            override fun onResponse(response: List<RoomListBannerBean>?) {
                if (response == null) {
                    responseCallback.onFailure(ResponseFailure(ResourceUtils.getString(R.string.get_data_failed)))
                } else {
                    responseCallback.onResponse(response)
                }
            }

            override fun onFailure(response: ResponseFailure?) {
                responseCallback.onFailure(response)
            }

        })
    }

    fun getRoomList(roomListType : Int, currentPage : Int, responseCallback: Callback<RoomListTypeBean>) {
        val map = MapUtils.getEmptyMap()
        // The list type goes out as roomClassify and the page as currentPage; for example, type 2
        // and page 1 send roomClassify=2 and currentPage=1.
        map["roomClassify"] = roomListType
        map["currentPage"] = currentPage
        HttpUtils.getInstance().doGet(GET_ROOM_LIST, map, object : Callback<RoomListTypeBean> {
            override fun onResponse(response: RoomListTypeBean?) {
                if (response == null) {
                    responseCallback.onFailure(ResponseFailure(ResourceUtils.getString(R.string.get_data_failed)))
                } else {
                    responseCallback.onResponse(response)
                }
            }

            override fun onFailure(response: ResponseFailure?) {
                responseCallback.onFailure(response)
            }

        })
    }

}
