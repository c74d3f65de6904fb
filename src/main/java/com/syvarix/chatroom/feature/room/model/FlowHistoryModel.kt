/*
 * Loads room log entries for a date from one shared endpoint. Entries are either unfiltered or
 * narrowed by a logType. Both methods build a fresh parameter map, POST it, and relay the list or
 * failure to the caller's callback without checking for null.
 */
package com.syvarix.chatroom.feature.room.model

import com.britetix.androidlib.net.response.Callback
import com.britetix.androidlib.net.response.ResponseFailure
import com.syvarix.chatroom.feature.room.model.bean.FlowHistroyBean
import com.syvarix.chatroom.net.HttpUtils
import com.syvarix.chatroom.utils.MapUtils

import java.util.ArrayList

object FlowHistoryModel {

    private const val CHAT_ROOM_HISTORY_URL = "https://api.voiceroom.example/chatroom/api/member/room/get_room_log"

    /**
     * Sends only roomNo and date, and omits logType.
     */
    fun historyData(
        roomNo: String,
        date: String,
        responseCallBack: Callback<ArrayList<FlowHistroyBean>>
    ) {
        val emptyMap = MapUtils.getEmptyMap()
        emptyMap["roomNo"] = roomNo
        emptyMap["date"] = date
        HttpUtils.getInstance().doPost(
            CHAT_ROOM_HISTORY_URL,
            emptyMap,
            object : Callback<java.util.ArrayList<FlowHistroyBean>?> {
                override fun onResponse(response: java.util.ArrayList<FlowHistroyBean>?) {
                    // A null list from the server is passed through as null.
                    responseCallBack.onResponse(response)
                }

                override fun onFailure(response: ResponseFailure?) {
                    responseCallBack.onFailure(response)
                }
            })
    }

    /**
     * Uses the same URL and relay as historyData. The only difference is the extra logType
     * parameter.
     */
    fun wheatHistoryData(
        roomNo: String,
        date: String,
        logType: String,
        responseCallBack: Callback<ArrayList<FlowHistroyBean>>
    ) {
        val emptyMap = MapUtils.getEmptyMap()
        emptyMap["roomNo"] = roomNo
        emptyMap["date"] = date
        // logType is typed String here, so a numeric code must be converted to text before
        // calling.
        emptyMap["logType"] = logType
        HttpUtils.getInstance().doPost(
            CHAT_ROOM_HISTORY_URL,
            emptyMap,
            object : Callback<java.util.ArrayList<FlowHistroyBean>?> {
                override fun onResponse(response: java.util.ArrayList<FlowHistroyBean>?) {
                    responseCallBack.onResponse(response)
                }

                override fun onFailure(response: ResponseFailure?) {
                    responseCallBack.onFailure(response)
                }
            })
    }
}
