/*
 * Wraps the chat room's server requests in one object that keeps no state between calls. Each
 * public method fills a parameter map (usually from MapUtils.getEmptyMap()), sends it through the
 * HttpUtils singleton to one of the endpoint constants, and passes the outcome to the caller's
 * Callback through an anonymous adapter. Some methods send no map at all, and sendGift takes a
 * ready-made one. The adapters come in two kinds: one forwards any payload, null included, and the
 * other turns a null payload into onFailure with the get_data_failed string. The object itself
 * imposes no order on calls.
 */
package com.syvarix.chatroom.feature.room.model

import android.support.v4.util.ArrayMap
import com.britetix.androidlib.net.response.Callback
import com.britetix.androidlib.net.response.ResponseFailure
import com.britetix.androidlib.net.utils.parse.GsonUtil
import com.britetix.androidlib.util.ResourceUtils
import com.britetix.androidlib.util.StringUtils
import com.syvarix.chatroom.R
import com.syvarix.chatroom.feature.room.model.bean.ChangeSeatBean
import com.syvarix.chatroom.feature.room.model.bean.EnterRoomBean
import com.syvarix.chatroom.feature.room.model.bean.OutOfMicroBean
import com.syvarix.chatroom.feature.room.model.bean.RoomBean
import com.syvarix.chatroom.feature.room.model.bean.RoomMemberBean
import com.syvarix.chatroom.feature.room.model.bean.RoomThemeBean
import com.syvarix.chatroom.net.HttpUtils
import com.syvarix.chatroom.utils.MapUtils

/**
 * A Kotlin object, so one shared instance holds every endpoint string and method, and callers use
 * ChatRoomModel.method(...) without constructing anything.
 */
object ChatRoomModel {

    private const val ROOM_PATH = "https://api.voiceroom.example/chatroom/api/member/room/"

    //进入其他人的房间
    private val ENTER_OTHER_ROOM = "https://api.voiceroom.example/chatroom/api/index/add_other_room"
    //进入自己的房间
    private val ENTER_MY_ROOM = "https://api.voiceroom.example/chatroom/api/member/room/add_room"
    //上麦
    private val UP_TO_MICRO = "https://api.voiceroom.example/chatroom/api/member/room/edit_up_micro"
    //下麦
    private val OUT_OF_MICRO = "https://api.voiceroom.example/chatroom/api/member/room/edit_down_micro"
    //申请上麦
    private val APPLY_UP_TO_MICRO = "https://api.voiceroom.example/chatroom/api/member/room/edit_apply_up_micro"
    //取消申请上麦
    private val CANCEL_APPLY = "https://api.voiceroom.example/chatroom/api/member/room/edit_cancel_up_micro"
    //锁麦
    private val LOCK_MICRO = "https://api.voiceroom.example/chatroom/api/member/room/edit_lock_micro"
    //解锁
    private val UNLOCK_MICRO = "https://api.voiceroom.example/chatroom/api/member/room/edit_un_lock_micro"
    //开放麦
    private val OPEN_MICRO = "https://api.voiceroom.example/chatroom/api/member/room/edit_open_micro"
    //关闭麦
    private val CLOSE_MICRO = "https://api.voiceroom.example/chatroom/api/member/room/edit_close_micro"
    //收藏房间，操作类型01收藏02取消收藏
    private val COLLECT_ROOM = "https://api.voiceroom.example/chatroom/api/member/room/edit_collect_room"
    //（获取）编辑房间
    private val ROOM_SETTING = "https://api.voiceroom.example/chatroom/api/member/room/edit_room"
    //开启关闭小喇叭
    private val SWITCH_HORN = "https://api.voiceroom.example/chatroom/api/member/room/edit_close_horn"
    //开启关闭公屏（聊天信息）
    private val SWITCH_CHAT_MSG = "https://api.voiceroom.example/chatroom/api/member/room/edit_room_scrn"
    //获取指定人房间内信息
    private val GET_ROOM_MEMBER_INFO = "https://api.voiceroom.example/chatroom/api/index/get_room_member_info"
    //获取房间主题
    private val GET_ROOM_THEME_LIST = "https://api.voiceroom.example/chatroom/api/member/room/get_room_theme_list"
    //获取房间封面列表
    private val GET_ROOM_COVER_LIST = "https://api.voiceroom.example/chatroom/api/member/room/get_room_color_list"
    //获取小黑屋
    private val GET_BLACK_LIST = "https://api.voiceroom.example/chatroom/api/member/room/get_room_kicker"
    //获取管理员列表
    private val GET_ADMINISTRATOR = "https://api.voiceroom.example/chatroom/api/member/room/get_room_manager"
    //删除房间小黑屋成员
    private val DELETE_USER_FROM_BLACK_LIST = "https://api.voiceroom.example/chatroom/api/member/room/delete_room_kicker"
    //删除房间管理员
    private val DELETE_ADMINISTRATOR = "https://api.voiceroom.example/chatroom/api/member/room/delete_manager"
    //添加房间管理员
    private val ADD_ADMINISTRATOR = "https://api.voiceroom.example/chatroom/api/member/room/add_room_manager"
    //赠送礼物列表
    private val SEND_GIFT_LIST = "https://api.voiceroom.example/chatroom/api/member/room/add_give_gift"
    //踢出房间
    private val REMOVE_FROM_ROOM = "https://api.voiceroom.example/chatroom/api/member/room/kick_out_room"
    //房间内座位切换
    private val CHANGE_SEAT = "https://api.voiceroom.example/chatroom/api/member/room/edit_move_micro"
    //在线用户列表
    private val GET_ONLINE_MEMBER_LIST = "https://api.voiceroom.example/chatroom/api/index/get_room_online_member_list"
    //房主修改房间主题
    private val UPDATE_ROOM_THEME = "https://api.voiceroom.example/chatroom/api/member/room/edit_room_theme"
    //房主修改房间封面
    private val UPDATE_ROOM_COVER = "https://api.voiceroom.example/chatroom/api/member/room/edit_room_color"
    //房主开启/重置倒计时限制
    private val START_COUNT_TIME = "https://api.voiceroom.example/chatroom/api/member/room/add_count_down_time"
    //倒计时结束
    private val EDIT_COUNT_TIME = "https://api.voiceroom.example/chatroom/api/member/room/edit_count_down_time"
    //获取排麦列表
    private val GET_WAITER_LIST = "https://api.voiceroom.example/chatroom/api/member/room/get_apply_up_micro"
    //发送邀请
    private val SEND_INVITATIONS = "https://api.voiceroom.example/chatroom/api/member/add_invite_room_msg"
    //打开房间
    private val OPEN_ROOM = "https://api.voiceroom.example/chatroom/api/member/room/edit_open_room"
    //关闭房间
    private val CLOSE_ROOM = "https://api.voiceroom.example/chatroom/api/member/room/edit_close_room"
    //离开房间
    private val LEAVE_ROOM = "https://api.voiceroom.example/chatroom/api/member/room/edit_exit_room"

    /**
     * Forwarding adapter: onResponse passes data on unchecked, so a null payload still arrives as
     * a success and the caller must handle null itself.
     */
    fun openRoom(roomNo: String, responseCallback: Callback<Any>) {
        val params = MapUtils.getEmptyMap()
        params["roomNo"] = roomNo
        // The response type is Any, so the payload is not read here; whatever arrives is only
        // relayed.
        HttpUtils.getInstance().doPost(OPEN_ROOM, params, object : Callback<Any> {
            override fun onResponse(data: Any?) {
                responseCallback.onResponse(data)
            }

            override fun onFailure(failure: ResponseFailure?) {
                // The failure object is handed on as received; the parameter is nullable, so the
                // caller's onFailure may also get null.
                responseCallback.onFailure(failure)
            }
        })
    }

    /**
     * Same shape as openRoom, sent to CLOSE_ROOM; a null payload is forwarded as a success rather
     * than turned into a failure.
     */
    fun closeRoom(roomNo: String, responseCallback: Callback<Any>) {
        val params = MapUtils.getEmptyMap()
        params["roomNo"] = roomNo
        HttpUtils.getInstance().doPost(CLOSE_ROOM, params, object : Callback<Any> {
            override fun onResponse(data: Any?) {
                responseCallback.onResponse(data)
            }

            override fun onFailure(failure: ResponseFailure?) {
                responseCallback.onFailure(failure)
            }
        })
    }

    /**
     * Unlike openRoom and closeRoom, this adapter reports a null payload through onFailure, so the
     * caller's onResponse only ever sees a non-null value.
     */
    fun sendInvitations(roomNo: String, usernameList: List<String>, responseCallback: Callback<Any>) {
        val params = MapUtils.getEmptyMap()
        params["roomNo"] = roomNo
        // The whole list goes into one map entry after GsonUtil.parse, not one entry per name;
        // with an empty list the key is still sent, holding whatever GsonUtil produces for an
        // empty list.
        params["usernameList"] = GsonUtil.parse(usernameList)
        HttpUtils.getInstance().doPost(SEND_INVITATIONS, params, object : Callback<Any> {
            override fun onResponse(data: Any?) {
                if (data == null) {
                    // The failure text comes from a string resource through ResourceUtils, so it
                    // follows the app's current language rather than any server message.
                    responseCallback.onFailure(ResponseFailure(ResourceUtils.getString(R.string.get_data_failed)))
                } else {
                    responseCallback.onResponse(data)
                }
            }

            override fun onFailure(failure: ResponseFailure?) {
                responseCallback.onFailure(failure)
            }
        })
    }

    /**
     * Fetches the pending seat-request list for roomNo; null becomes a failure, so onResponse
     * always gets a list, which can still be empty if the server returns one.
     */
    fun getWaiterList(roomNo: String, responseCallback: Callback<List<RoomMemberBean>>) {
        val params = MapUtils.getEmptyMap()
        params["roomNo"] = roomNo
        HttpUtils.getInstance().doPost(GET_WAITER_LIST, params, object : Callback<List<RoomMemberBean>> {
            override fun onResponse(data: List<RoomMemberBean>?) {
                if (data == null) {
                    responseCallback.onFailure(ResponseFailure(ResourceUtils.getString(R.string.get_data_failed)))
                } else {
                    responseCallback.onResponse(data)
                }
            }

            override fun onFailure(failure: ResponseFailure?) {
                responseCallback.onFailure(failure)
            }
        })
    }

    /**
     * 房间倒计时结束
     */
    fun editCountTime(countDownType: Int, surplusTime: Long, countDownStatus: Int, microNum: Int, roomNo: String, responseCallback: Callback<Long>) {
        // Every field goes out as given except surplusTime, which is rescaled on the next lines.
        val map = MapUtils.getEmptyMap()
        map["roomNo"] = roomNo
        map["countDownType"] = countDownType
        // Long integer division truncates: 65_500 becomes 65 and 999 becomes 0, so any remainder
        // under 1000 is dropped before sending.
        map["surplusTime"] = surplusTime / 1000
        map["countDownStatus"] = countDownStatus
        map["microNum"] = microNum
        HttpUtils.getInstance().doPost(EDIT_COUNT_TIME, map, object : Callback<Long> {
            // The Long reply is forwarded without a null check, so onResponse can receive null
            // here.
            override fun onResponse(data: Long?) {
                responseCallback.onResponse(data)
            }

            override fun onFailure(failure: ResponseFailure?) {
                responseCallback.onFailure(failure)
            }
        })
    }

    /**
     * 房间开启倒计时
     */
    fun startCountTime(countDownType: Int, countDownTime: Long, microNum: Int, roomNo: String, responseCallback: Callback<Long>) {
        // Builds the countdown start or reset request; countDownTime is stored unchanged, and only
        // editCountTime rescales its time value.
        val params = MapUtils.getEmptyMap()
        params["roomNo"] = roomNo
        params["countDownType"] = countDownType
        // Key is countDownTime here, while editCountTime reports the remaining time under
        // surplusTime plus a countDownStatus.
        params["countDownTime"] = countDownTime
        params["microNum"] = microNum
        HttpUtils.getInstance().doPost(START_COUNT_TIME, params, object : Callback<Long> {
            override fun onResponse(data: Long?) {
                // As in editCountTime, the Long reply reaches onResponse even when null.
                responseCallback.onResponse(data)
            }

            override fun onFailure(failure: ResponseFailure?) {
                responseCallback.onFailure(failure)
            }
        })
    }

    /**
     * 修改房间主题
     * themeId	房间背景主题编号
     */
    fun updateRoomTheme(themeId: Int, roomNo: String, responseCallback: Callback<Any>) {
        // themeId is stored as an Int, and the reply is forwarded untouched, so a null payload is
        // still treated as success.
        val params = MapUtils.getEmptyMap()
        params["themeId"] = themeId
        params["roomNo"] = roomNo
        HttpUtils.getInstance().doPost(UPDATE_ROOM_THEME, params, object : Callback<Any> {
            override fun onResponse(data: Any?) {
                responseCallback.onResponse(data)
            }

            override fun onFailure(failure: ResponseFailure?) {
                responseCallback.onFailure(failure)
            }
        })
    }

    /**
     * 修改了房间封面
     * colorId	封面编号
     */
    fun updateRoomCover(colorId: Int, roomNo: String, responseCallback: Callback<Any>) {
        // Counterpart of updateRoomTheme for covers, sending colorId instead of themeId to
        // UPDATE_ROOM_COVER; the reply is forwarded unchecked.
        val params = MapUtils.getEmptyMap()
        params["colorId"] = colorId
        params["roomNo"] = roomNo
        HttpUtils.getInstance().doPost(UPDATE_ROOM_COVER, params, object : Callback<Any> {
            override fun onResponse(data: Any?) {
                responseCallback.onResponse(data)
            }

            override fun onFailure(failure: ResponseFailure?) {
                responseCallback.onFailure(failure)
            }
        })
    }

    /**
     * 获取房间主题列表
     */
    fun getRoomThemeList(responseCallback: Callback<ArrayList<RoomThemeBean>>) {
        // Uses doGet with no parameters, so no room number is sent; a null list becomes a failure
        // with get_data_failed.
        HttpUtils.getInstance().doGet(GET_ROOM_THEME_LIST, object : Callback<ArrayList<RoomThemeBean>> {

            override fun onResponse(data: ArrayList<RoomThemeBean>?) {
                if (data == null) {
                    responseCallback.onFailure(ResponseFailure(ResourceUtils.getString(R.string.get_data_failed)))
                } else {
                    responseCallback.onResponse(data)
                }
            }

            override fun onFailure(failure: ResponseFailure?) {
                responseCallback.onFailure(failure)
            }

        })
    }

    /**
     * 获取房间封面列表
     */
    fun getRoomCoverList(responseCallback: Callback<ArrayList<RoomThemeBean>>) {
        // Same flow as getRoomThemeList against GET_ROOM_COVER_LIST; covers are parsed into the
        // same RoomThemeBean type, so both lists share one item shape.
        HttpUtils.getInstance().doGet(GET_ROOM_COVER_LIST, object : Callback<ArrayList<RoomThemeBean>> {

            override fun onResponse(data: ArrayList<RoomThemeBean>?) {
                if (data == null) {
                    responseCallback.onFailure(ResponseFailure(ResourceUtils.getString(R.string.get_data_failed)))
                } else {
                    responseCallback.onResponse(data)
                }

            }

            override fun onFailure(failure: ResponseFailure?) {
                responseCallback.onFailure(failure)
            }

        })
    }

    /**
     * 在线观众列表
     */
    fun getOnlineUserList(roomNo: String, content: String, responseCallback: Callback<ArrayList<RoomMemberBean>>) {
        // Fetches the online member list for roomNo, optionally filtered; a null list becomes a
        // failure.
        val params = MapUtils.getEmptyMap()
        params["roomNo"] = roomNo
        // search is added only when StringUtils.isNotEmpty(content) holds; for an empty content
        // the request carries roomNo alone, so the key is left out rather than sent blank.
        if (StringUtils.isNotEmpty(content)) {
            params["search"] = content
        }
        // The callback type is ArrayList, while the waiter, blacklist and admin lookups use List,
        // so callers cannot swap callbacks between them.
        HttpUtils.getInstance().doPost(GET_ONLINE_MEMBER_LIST, params, object : Callback<ArrayList<RoomMemberBean>> {
            override fun onResponse(data: ArrayList<RoomMemberBean>?) {
                if (data == null) {
                    responseCallback.onFailure(ResponseFailure(ResourceUtils.getString(R.string.get_data_failed)))
                } else {
                    responseCallback.onResponse(data)
                }
            }

            override fun onFailure(failure: ResponseFailure?) {
                responseCallback.onFailure(failure)
            }
        })
    }

    /**
     * 切换位置
     */
    fun changeSeat(roomNo: String, microNo: Int, responseCallback: Callback<ChangeSeatBean>) {
        // microNo is the target seat number; the reply must be a ChangeSeatBean, and a missing one
        // is reported as a failure.
        val params = MapUtils.getEmptyMap()
        params["roomNo"] = roomNo
        params["microNo"] = microNo
        HttpUtils.getInstance().doPost(CHANGE_SEAT, params, object : Callback<ChangeSeatBean> {
            override fun onResponse(data: ChangeSeatBean?) {
                if (data == null) {
                    responseCallback.onFailure(ResponseFailure(ResourceUtils.getString(R.string.get_data_failed)))
                } else {
                    responseCallback.onResponse(data)
                }
            }

            override fun onFailure(failure: ResponseFailure?) {
                responseCallback.onFailure(failure)
            }
        })
    }

    /**
     * 踢出房间（房间管理员）
     */
    fun removeFromRoom(roomNo: String, userName: String, responseCallback: Callback<Any>) {
        // Identifies the member by userName, while deleteBlacker and deleteAdministrator use a
        // numeric memberId; the reply is forwarded even when null.
        val params = MapUtils.getEmptyMap()
        params["roomNo"] = roomNo
        params["userName"] = userName
        HttpUtils.getInstance().doPost(REMOVE_FROM_ROOM, params, object : Callback<Any> {
            override fun onResponse(data: Any?) {

                responseCallback.onResponse(data)
            }

            override fun onFailure(failure: ResponseFailure?) {

                responseCallback.onFailure(failure)
            }
        })
    }

    /**
     * 点赞+购买 礼物
     */
    fun sendGift(params: ArrayMap<String, Any>, responseCallback: Callback<Long>) {
        // The caller builds the entire map, so this method adds no keys and sends the given
        // ArrayMap as it is; the Long reply must be non-null or it becomes a failure.
        HttpUtils.getInstance().doPost(SEND_GIFT_LIST, params, object : Callback<Long> {
            override fun onResponse(data: Long?) {
                if (data == null) {
                    responseCallback.onFailure(ResponseFailure(ResourceUtils.getString(R.string.get_data_failed)))
                } else {
                    responseCallback.onResponse(data)
                }
            }

            override fun onFailure(failure: ResponseFailure?) {
                responseCallback.onFailure(failure)
            }
        })
    }

    /**
     * 获取黑名单列表
     */
    fun getBlackList(roomNo: String, responseCallback: Callback<List<RoomMemberBean>>) {
        // Fetches the room's blacklist for roomNo; null becomes a failure, so onResponse always
        // receives a list.
        val params = MapUtils.getEmptyMap()
        params["roomNo"] = roomNo
        HttpUtils.getInstance().doPost(GET_BLACK_LIST, params, object : Callback<List<RoomMemberBean>> {
            override fun onResponse(data: List<RoomMemberBean>?) {
                if (data == null) {
                    responseCallback.onFailure(ResponseFailure(ResourceUtils.getString(R.string.get_data_failed)))
                } else {
                    responseCallback.onResponse(data)
                }
            }

            override fun onFailure(failure: ResponseFailure?) {
                responseCallback.onFailure(failure)
            }
        })
    }

    /**
     * 获取管理员列表
     */
    fun getAdministrators(roomNo: String, responseCallback: Callback<List<RoomMemberBean>>) {
        // Same flow as getBlackList, sent to GET_ADMINISTRATOR; a null list is likewise reported
        // as a failure.
        val params = MapUtils.getEmptyMap()
        params["roomNo"] = roomNo
        HttpUtils.getInstance().doPost(GET_ADMINISTRATOR, params, object : Callback<List<RoomMemberBean>> {
            override fun onResponse(data: List<RoomMemberBean>?) {
                if (data == null) {
                    responseCallback.onFailure(ResponseFailure(ResourceUtils.getString(R.string.get_data_failed)))
                } else {
                    responseCallback.onResponse(data)
                }
            }

            override fun onFailure(failure: ResponseFailure?) {
                responseCallback.onFailure(failure)
            }
        })
    }

    /**
     * 删除黑名单人员
     *
     * @param roomNo   房间编号
     * @param memberId 用户编号
     */
    fun deleteBlacker(roomNo: String, memberId: Long, responseCallback: Callback<Any>) {
        // memberId goes into the map as a Long value, not as text; any reply, null included, is
        // forwarded as success.
        val params = MapUtils.getEmptyMap()
        params["roomNo"] = roomNo
        params["memberId"] = memberId
        HttpUtils.getInstance().doPost(DELETE_USER_FROM_BLACK_LIST, params, object : Callback<Any> {
            override fun onResponse(data: Any?) {
                responseCallback.onResponse(data)
            }

            override fun onFailure(failure: ResponseFailure?) {
                responseCallback.onFailure(failure)
            }
        })
    }

    /**
     * 移除管理员
     *
     * @param roomNo   房间编号
     * @param memberId 用户编号
     */
    fun deleteAdministrator(roomNo: String, memberId: Long, responseCallback: Callback<Any>) {
        // Mirror of deleteBlacker sent to DELETE_ADMINISTRATOR, with the same roomNo and memberId
        // keys and an unchecked reply.
        val params = MapUtils.getEmptyMap()
        params["roomNo"] = roomNo
        params["memberId"] = memberId
        HttpUtils.getInstance().doPost(DELETE_ADMINISTRATOR, params, object : Callback<Any> {
            override fun onResponse(data: Any?) {

                responseCallback.onResponse(data)
            }

            override fun onFailure(failure: ResponseFailure?) {

                responseCallback.onFailure(failure)
            }
        })
    }

    /**
     * @param roomNo   房间编号
     * @param ids 用户Id编号列表（可以是多个Id）
     */
    fun addAdministrators(roomNo: String, ids: ArrayList<Long>, responseCallback: Callback<Any>) {
        // Adds any number of administrators in one request.
        val params = MapUtils.getEmptyMap()
        params["roomNo"] = roomNo
        // The id list goes through GsonUtil.parse into a single ids entry, the same way
        // sendInvitations packs usernameList.
        params["ids"] = GsonUtil.parse(ids)
        HttpUtils.getInstance().doPost(ADD_ADMINISTRATOR, params, object : Callback<Any> {
            override fun onResponse(data: Any?) {

                // The reply is forwarded unchecked, so success is signalled even by a null
                // payload.
                responseCallback.onResponse(data)
            }

            override fun onFailure(failure: ResponseFailure?) {

                responseCallback.onFailure(failure)
            }
        })
    }

    /**
     * 开放室内聊天信息
     * isOpen false：全员禁言 true：发言
     */
    fun switchChatMsg(isOpen: Boolean, roomNo: String, responseCallback: Callback<RoomBean>) {
        val params = MapUtils.getEmptyMap()
        params["roomNo"] = roomNo
        // true maps to operateType 1 and false to 2, the same encoding collectRoom uses:
        // switchChatMsg(false, ...) sends 2.
        params["operateType"] = if (isOpen) 1 else 2
        HttpUtils.getInstance().doPost(SWITCH_CHAT_MSG, params, object : Callback<RoomBean> {
            override fun onResponse(data: RoomBean?) {
                // The reply is a RoomBean and must be non-null; otherwise the caller gets
                // onFailure.
                if (data == null) {
                    responseCallback.onFailure(ResponseFailure(ResourceUtils.getString(R.string.get_data_failed)))
                } else {
                    responseCallback.onResponse(data)
                }
            }

            override fun onFailure(failure: ResponseFailure?) {
                responseCallback.onFailure(failure)
            }
        })
    }

    /**
     * 获取房间内用户信息
     */
    fun getRoomMemberInfo(roomNo: String, userName: String, responseCallback: Callback<RoomMemberBean>) {
        // Looks up one member by userName within roomNo; a null bean becomes a failure.
        val params = MapUtils.getEmptyMap()
        params["roomNo"] = roomNo
        params["userName"] = userName
        HttpUtils.getInstance().doPost(GET_ROOM_MEMBER_INFO, params, object : Callback<RoomMemberBean> {
            override fun onResponse(data: RoomMemberBean?) {
                if (data == null) {
                    responseCallback.onFailure(ResponseFailure(ResourceUtils.getString(R.string.get_data_failed)))
                } else {
                    responseCallback.onResponse(data)
                }
            }

            override fun onFailure(failure: ResponseFailure?) {
                responseCallback.onFailure(failure)
            }
        })
    }

    /**
     * 编辑房间信息
     */
    fun setRoomInfo(roomName: String, roomIntro: String, roomPwd: String, responseCallback: Callback<RoomBean>) {
        // Only name, intro and password are sent, with no roomNo; the password is stored under the
        // key roomPassword, not roomPwd.
        val params = MapUtils.getEmptyMap()
        params["roomName"] = roomName
        params["roomIntro"] = roomIntro
        params["roomPassword"] = roomPwd

        // Posts to ROOM_SETTING; a null RoomBean reply is reported as a failure with
        // get_data_failed.
        HttpUtils.getInstance().doPost(ROOM_SETTING, params, object : Callback<RoomBean> {
            override fun onResponse(data: RoomBean?) {
                if (data == null) {
                    responseCallback.onFailure(ResponseFailure(ResourceUtils.getString(R.string.get_data_failed)))
                } else {
                    responseCallback.onResponse(data)
                }
            }

            override fun onFailure(failure: ResponseFailure?) {
                responseCallback.onFailure(failure)
            }
        })
    }

    /**
     * 开启小喇叭
     */
    fun switchHorn(isOpen: Boolean, roomNo: String, responseCallback: Callback<Any>) {
        val params = MapUtils.getEmptyMap()
        params["roomNo"] = roomNo
        // This encoding is the reverse of switchChatMsg and collectRoom: isOpen true sends
        // operateType 2 and false sends 1, so copying their mapping here would invert the switch.
        params["operateType"] = if (isOpen) 2 else 1
        HttpUtils.getInstance().doPost(SWITCH_HORN, params, object : Callback<Any> {
            override fun onResponse(data: Any?) {
                // Although the callback type is Any, a null payload is still turned into a failure
                // here.
                if (data == null) {
                    responseCallback.onFailure(ResponseFailure(ResourceUtils.getString(R.string.get_data_failed)))
                } else {
                    responseCallback.onResponse(data)
                }
            }

            override fun onFailure(failure: ResponseFailure?) {
                responseCallback.onFailure(failure)
            }
        })
    }

    /**
     * 收藏房间
     */
    fun collectRoom(isCollect: Boolean, roomNo: String, responseCallback: Callback<Any>) {
        val params = MapUtils.getEmptyMap()
        params["roomNo"] = roomNo
        //01收藏02取消收藏
        params["operateType"] = if (isCollect) 1 else 2
        // A null reply is reported as a failure, so the server must return some payload for the
        // caller to see success.
        HttpUtils.getInstance().doPost(COLLECT_ROOM, params, object : Callback<Any> {
            override fun onResponse(data: Any?) {
                if (data == null) {
                    responseCallback.onFailure(ResponseFailure(ResourceUtils.getString(R.string.get_data_failed)))
                } else {
                    responseCallback.onResponse(data)
                }
            }

            override fun onFailure(failure: ResponseFailure?) {
                responseCallback.onFailure(failure)
            }
        })
    }

    /**
     * 锁麦/解麦
     */
    fun switchLockSeat(isOpen: Boolean, roomNo: String, microNo: Int, responseCallback: Callback<Any>) {
        val params = MapUtils.getEmptyMap()
        params["roomNo"] = roomNo
        params["microNo"] = microNo
        // isOpen true picks UNLOCK_MICRO and false picks LOCK_MICRO; the roomNo and microNo map is
        // the same either way, and only the endpoint changes.
        val path = if (isOpen) UNLOCK_MICRO else LOCK_MICRO
        HttpUtils.getInstance().doPost(path, params, object : Callback<Any> {
            override fun onResponse(data: Any?) {
                // The lock and unlock reply is forwarded unchecked, null included.
                responseCallback.onResponse(data)
            }

            override fun onFailure(failure: ResponseFailure?) {
                responseCallback.onFailure(failure)
            }
        })
    }

    /**
     * 开麦/关麦
     */
    fun switchMicro(isOpen: Boolean, roomNo: String, microNo: Int, responseCallback: Callback<Any>) {
        val params = MapUtils.getEmptyMap()
        params["roomNo"] = roomNo
        // Here the seat number is stored under the key microNum, while switchLockSeat, changeSeat
        // and upToMicro store it under microNo.
        params["microNum"] = microNo
        // isOpen true picks OPEN_MICRO and false picks CLOSE_MICRO; the reply is forwarded without
        // a null check.
        val path = if (isOpen) OPEN_MICRO else CLOSE_MICRO
        HttpUtils.getInstance().doPost(path, params, object : Callback<Any> {
            override fun onResponse(data: Any?) {
                responseCallback.onResponse(data)
            }

            override fun onFailure(failure: ResponseFailure?) {
                responseCallback.onFailure(failure)
            }
        })
    }

    /**
     * 取消上麦申请
     */
    fun cancelApply(roomNo: String, responseCallback: Callback<List<RoomMemberBean>>) {
        // Only roomNo is sent and no user is named; the reply is a member list, and null becomes a
        // failure.
        val params = MapUtils.getEmptyMap()
        // room-no
        params["roomNo"] = roomNo
        HttpUtils.getInstance().doPost(CANCEL_APPLY, params, object : Callback<List<RoomMemberBean>> {
            override fun onResponse(data: List<RoomMemberBean>?) {
                if (data == null) {
                    responseCallback.onFailure(ResponseFailure(ResourceUtils.getString(R.string.get_data_failed)))
                } else {
                    responseCallback.onResponse(data)
                }
            }

            override fun onFailure(failure: ResponseFailure?) {
                responseCallback.onFailure(failure)
            }
        })
    }

    /**
     * 申请上麦
     * microType	麦类型
     */
    fun applyUpToMicro(roomNo: String, microType: Int, responseCallback: Callback<List<RoomMemberBean>>) {
        val params = MapUtils.getEmptyMap()
        // room-no
        params["roomNo"] = roomNo
        //麦类型
        params["microType"] = microType
        // Returns a RoomMemberBean list, the same shape cancelApply and getWaiterList deliver;
        // null becomes a failure.
        HttpUtils.getInstance().doPost(APPLY_UP_TO_MICRO, params, object : Callback<List<RoomMemberBean>> {
            override fun onResponse(data: List<RoomMemberBean>?) {
                if (data == null) {
                    responseCallback.onFailure(ResponseFailure(ResourceUtils.getString(R.string.get_data_failed)))
                } else {
                    responseCallback.onResponse(data)
                }
            }

            override fun onFailure(failure: ResponseFailure?) {
                responseCallback.onFailure(failure)
            }
        })
    }

    /**
     * 上麦
     */
    fun upToMicro(roomNo: String, userName: String, microNo: Int, responseCallback: Callback<RoomMemberBean>) {
        // Sends room, seat and user together; the reply is a single RoomMemberBean and must be
        // non-null.
        val params = MapUtils.getEmptyMap()
        // room-no
        params["roomNo"] = roomNo
        //麦位号
        params["microNo"] = microNo
        //上麦用户账号
        params["userName"] = userName
        HttpUtils.getInstance().doPost(UP_TO_MICRO, params, object : Callback<RoomMemberBean> {
            override fun onResponse(data: RoomMemberBean?) {
                if (data == null) {
                    responseCallback.onFailure(ResponseFailure(ResourceUtils.getString(R.string.get_data_failed)))
                } else {
                    responseCallback.onResponse(data)
                }
            }

            override fun onFailure(failure: ResponseFailure?) {
                responseCallback.onFailure(failure)
            }
        })
    }

    /**
     * 下麦
     */
    fun outOfMicro(roomNo: String, userName: String, responseCallback: Callback<OutOfMicroBean>) {
        // No seat number is sent, only room and userName; the reply type is OutOfMicroBean, not
        // upToMicro's RoomMemberBean.
        val params = MapUtils.getEmptyMap()
        // room-no
        params["roomNo"] = roomNo
        //下麦用户账号
        params["userName"] = userName
        HttpUtils.getInstance().doPost(OUT_OF_MICRO, params, object : Callback<OutOfMicroBean> {
            override fun onResponse(data: OutOfMicroBean?) {
                if (data == null) {
                    responseCallback.onFailure(ResponseFailure(ResourceUtils.getString(R.string.get_data_failed)))
                } else {
                    responseCallback.onResponse(data)
                }

            }

            override fun onFailure(failure: ResponseFailure?) {
                responseCallback.onFailure(failure)
            }
        })
    }

    /**
     * 进入自己的房间
     */
    fun enterMyRoom(responseCallback: Callback<EnterRoomBean>) {
        // Calls the doPost overload that takes no map, so no room or owner id goes with this
        // request; the EnterRoomBean reply must be non-null.
        HttpUtils.getInstance().doPost(ENTER_MY_ROOM, object : Callback<EnterRoomBean> {
            override fun onResponse(data: EnterRoomBean?) {
                if (data == null) {
                    responseCallback.onFailure(ResponseFailure(ResourceUtils.getString(R.string.get_data_failed)))
                } else {
                    responseCallback.onResponse(data)
                }
            }

            override fun onFailure(failure: ResponseFailure?) {
                responseCallback.onFailure(failure)
            }
        })
    }

    /**
     * 进入别人的房间
     */
    fun enterOtherRoom(roomOwnerId: Long, responseCallback: Callback<EnterRoomBean>) {
        // The owner's id is stored under the key otherMebId; this overload sends no password, and
        // the overload below posts to the same ENTER_OTHER_ROOM endpoint.
        val params = MapUtils.getEmptyMap()
        params["otherMebId"] = roomOwnerId
        HttpUtils.getInstance().doPost(ENTER_OTHER_ROOM, params, object : Callback<EnterRoomBean> {
            override fun onResponse(data: EnterRoomBean?) {
                if (data == null) {
                    responseCallback.onFailure(ResponseFailure(ResourceUtils.getString(R.string.get_data_failed)))
                } else {
                    responseCallback.onResponse(data)
                }
            }

            override fun onFailure(failure: ResponseFailure?) {
                responseCallback.onFailure(failure)
            }
        })
    }

    /**
     * 进入房间
     */
    fun enterOtherRoom(roomOwnerId: Long, password: String, responseCallback: Callback<EnterRoomBean>) {
        val params = MapUtils.getEmptyMap()
        params["otherMebId"] = roomOwnerId
        // Adds the password key on top of otherMebId; otherwise this overload matches the
        // one-argument enterOtherRoom step for step, including the null-to-failure check.
        params["password"] = password
        HttpUtils.getInstance().doPost(ENTER_OTHER_ROOM, params, object : Callback<EnterRoomBean> {
            override fun onResponse(data: EnterRoomBean?) {
                if (data == null) {
                    responseCallback.onFailure(ResponseFailure(ResourceUtils.getString(R.string.get_data_failed)))
                } else {
                    responseCallback.onResponse(data)
                }
            }

            override fun onFailure(failure: ResponseFailure?) {
                responseCallback.onFailure(failure)
            }
        })
    }

    /**
     * 离开房间
     */
    fun leaveRoom() {
        // Posts with no map and with empty callbacks, so both the reply and any failure are
        // dropped and the caller gets no signal of the result.
        HttpUtils.getInstance().doPost(LEAVE_ROOM, object : Callback<EnterRoomBean> {
            override fun onResponse(data: EnterRoomBean?) {

            }

            override fun onFailure(failure: ResponseFailure?) {

            }

        })
    }

}
