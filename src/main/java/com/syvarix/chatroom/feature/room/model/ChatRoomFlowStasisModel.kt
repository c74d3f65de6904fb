/*
 * Requests one page of a room's income statistics by POSTing roomNo and currentPage, then reports
 * back through the caller's callback. A network failure is passed on as it is. A null body is
 * turned into a failure carrying the localized get-data-failed string, so the caller's onResponse
 * only ever receives a non-null RoomFlowRootBean.
 */
package com.syvarix.chatroom.feature.room.model

import com.britetix.androidlib.net.response.Callback
import com.britetix.androidlib.net.response.ResponseFailure
import com.britetix.androidlib.util.ResourceUtils
import com.syvarix.chatroom.R
import com.syvarix.chatroom.feature.roomlist.model.bean.RoomFlowRootBean
import com.syvarix.chatroom.net.HttpUtils
import com.syvarix.chatroom.utils.MapUtils

object ChatRoomFlowStasisModel {

    private const val CHAT_ROOM_FLOW_STASIS = "https://api.voiceroom.example/chatroom/api/member/room/get_room_income_staistic"

    fun getChatRoomFlowData(page:Int,roomNo: String,reconsecrate: Callback<RoomFlowRootBean>) {
        val emptyMap = MapUtils.getEmptyMap()
        emptyMap.put("roomNo",roomNo)
        // The page number is sent under the key currentPage.
        emptyMap.put("currentPage",page)
        HttpUtils.getInstance().doPost(CHAT_ROOM_FLOW_STASIS, emptyMap, object : Callback<RoomFlowRootBean?> {
            override fun onFailure(response: ResponseFailure?) {
                reconsecrate.onFailure(response)
            }

            override fun onResponse(response: RoomFlowRootBean?) {
                // Treating null as failure lets callers use the bean without their own null check.
                if (response == null){
                    reconsecrate.onFailure(ResponseFailure( ResourceUtils.getString(R.string.get_data_failed)))
                }else{
                    reconsecrate.onResponse(response)
                }
            }

        })
    }
}
