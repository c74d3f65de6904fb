/*
 * Fetches one page of a room's income details for a date by POSTing roomNo, date, showCount and
 * currentPage. The result or failure is forwarded to the caller's callback.
 */
package com.syvarix.chatroom.feature.room.model

import com.britetix.androidlib.net.response.Callback
import com.britetix.androidlib.net.response.ResponseFailure
import com.syvarix.chatroom.feature.room.model.bean.FlowDetailsBean
import com.syvarix.chatroom.net.HttpUtils
import com.syvarix.chatroom.utils.MapUtils

object ChatRoomFlowDetailsModel {

    /**
     * Declared var, unlike the const URLs in the other models, so it can be reassigned at runtime.
     */
    private var CHAT_ROOM_DETAILS_URL = "https://api.voiceroom.example/chatroom/api/member/room/get_room_income_detail"

    fun getDetailsData(roomNo: String,date:String,showCount:Int,currentPage:Int,responseCallBack: Callback<FlowDetailsBean>) {
        // A fresh map per call, so parameters from earlier requests never carry over.
        val emptyMap = MapUtils.getEmptyMap()
        emptyMap.put("roomNo",roomNo)
        emptyMap.put("date",date)
        emptyMap.put("showCount",showCount)
        emptyMap.put("currentPage",currentPage)

        HttpUtils.getInstance().doPost(CHAT_ROOM_DETAILS_URL, emptyMap, object : Callback<FlowDetailsBean?> {
            override fun onFailure(response: ResponseFailure?) {
                responseCallBack.onFailure(response)
            }

            // No null check here, so a null body reaches the caller as null.
            override fun onResponse(response: FlowDetailsBean?) {
                responseCallBack.onResponse(response)
            }
        })
    }
}
