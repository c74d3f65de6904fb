/*
 * Sends each room display setting change to the server as a POST with two form values: a
 * setting-specific key mapped to the caller's integer state, and roomNo. Every method follows the
 * same path. A fresh map from MapUtils is filled and HttpUtils posts it to that setting's
 * endpoint. An anonymous Callback then forwards onResponse and onFailure to the caller's callback
 * without inspecting or changing the payload. The object holds no state between calls, so the
 * methods can be called in any order or repeated, and each call is a separate request.
 */
package com.syvarix.chatroom.feature.room.view.switchs

import com.britetix.androidlib.net.response.Callback
import com.britetix.androidlib.net.response.ResponseFailure
import com.syvarix.chatroom.net.HttpUtils
import com.syvarix.chatroom.utils.MapUtils

object RoomSwitchModel {

    private const val CHAT_HOURSER_OFF_ON = "https://api.voiceroom.example/chatroom/api/member/room/edit_room_owner_micro"  // 房间麦下房主开关

    /**
     * State is sent as given, with no range check here. Any rejection of a value reaches the
     * caller only through onFailure.
     */
    fun onSwitchRoomOwner(state: Int, roomNo: String, responseCallback: Callback<Any>) {
        // A new map is built on every call, so parameters from one request never leak into
        // another.
        val mapParams = MapUtils.getEmptyMap()
        mapParams["isShowOwner"] = state
        mapParams["roomNo"] = roomNo
        // The wrapper only relays, so success and failure arrive exactly as HttpUtils reports
        // them. For example, onSwitchRoomOwner(1, roomNo, cb) posts isShowOwner=1 with roomNo, and
        // cb receives the raw response object.
        HttpUtils.getInstance().doPost(CHAT_HOURSER_OFF_ON, mapParams, object : Callback<Any> {
            override fun onResponse(response: Any?) = responseCallback.onResponse(response)

            override fun onFailure(response: ResponseFailure?) = responseCallback.onFailure(response)
        })
    }

    private const val CHAT_BOOS_OFF_ON = "https://api.voiceroom.example/chatroom/api/member/room/edit_room_boss_micro" // 房间老板麦开关

    fun onSwitchBossSeat(state: Int, roomNo: String, responseCallback: Callback<Any>) {
        val mapParams = MapUtils.getEmptyMap()
        // This has the same request shape as onSwitchRoomOwner and differs only in the key
        // isShowBoss and the endpoint.
        mapParams["isShowBoss"] = state
        mapParams["roomNo"] = roomNo
        HttpUtils.getInstance().doPost(CHAT_BOOS_OFF_ON, mapParams, object : Callback<Any> {
            override fun onResponse(response: Any?) = responseCallback.onResponse(response)

            override fun onFailure(response: ResponseFailure?) = responseCallback.onFailure(response)
        })
    }

    private const val CHAT_RECEPTION_OFF_ON = "https://api.voiceroom.example/chatroom/api/member/room/edit_room_reception_micro"  // 房间接待麦开关

    fun onSwitchReception(state: Int, roomNo: String, responseCallback: Callback<Any>) {
        val mapParams = MapUtils.getEmptyMap()
        // The key is isShowReception; the rest of the request and the relaying match the other
        // methods.
        mapParams["isShowReception"] = state
        mapParams["roomNo"] = roomNo
        HttpUtils.getInstance().doPost(CHAT_RECEPTION_OFF_ON, mapParams, object : Callback<Any> {
            override fun onResponse(response: Any?) = responseCallback.onResponse(response)

            override fun onFailure(response: ResponseFailure?) = responseCallback.onFailure(response)
        })
    }

    private const val CHAT_MICRO_OFF_ON = "https://api.voiceroom.example/chatroom/api/member/room/edit_room_micro_type"     // 房间麦位样式

    fun onSwitchMicroStyle(state: Int, roomNo: String, responseCallback: Callback<Any>) {
        val mapParams = MapUtils.getEmptyMap()
        // The key here is microType rather than an isShow flag, but the integer state is still
        // passed through unchanged.
        mapParams["microType"] = state
        mapParams["roomNo"] = roomNo
        HttpUtils.getInstance().doPost(CHAT_MICRO_OFF_ON, mapParams, object : Callback<Any> {
            override fun onResponse(response: Any?) = responseCallback.onResponse(response)

            override fun onFailure(response: ResponseFailure?) = responseCallback.onFailure(response)
        })
    }

    private const val CHAT_RANK_OFF_ON = "https://api.voiceroom.example/chatroom/api/member/room/edit_room_rank"  // 房间排行榜开关

    fun onSwitchRank(state: Int, roomNo: String, responseCallback: Callback<Any>) {
        val mapParams = MapUtils.getEmptyMap()
        // The key isShowRank carries the state, and roomNo identifies the room here as it does in
        // all five requests.
        mapParams["isShowRank"] = state
        mapParams["roomNo"] = roomNo
        HttpUtils.getInstance().doPost(CHAT_RANK_OFF_ON, mapParams, object : Callback<Any> {
            override fun onResponse(response: Any?) = responseCallback.onResponse(response)

            override fun onFailure(response: ResponseFailure?) = responseCallback.onFailure(response)
        })
    }
}
