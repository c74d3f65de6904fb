/*
 * Joins a NetEase NIM chat room, turns each incoming chat-room message's JSON content into a
 * ChatMsgBean and routes it by msgType to the matching IMCallBack method, and sends plain text
 * messages built from the cached user. All state lives in this singleton and is set by enterRoom:
 * mRoomId, the lateinit mIMCallback and mUserInfo. enterRoom must therefore run before any message
 * handling or sending, or touching mIMCallback throws. Messages whose room does not match mRoomId
 * make the helper exit that other room. onLeaveRoom clears the room id, resets the retry counter
 * and removes the message observer.
 */
package com.syvarix.chatroom.feature.room.im

import com.britetix.androidlib.net.utils.parse.GsonUtil
import com.britetix.androidlib.util.LogUtils
import com.britetix.androidlib.util.StringUtils
import com.britetix.androidlib.util.toast.ToastHelper
import com.netease.nimlib.sdk.AbortableFuture
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.Observer
import com.netease.nimlib.sdk.RequestCallback
import com.netease.nimlib.sdk.auth.LoginInfo
import com.netease.nimlib.sdk.chatroom.ChatRoomMessageBuilder
import com.netease.nimlib.sdk.chatroom.ChatRoomService
import com.netease.nimlib.sdk.chatroom.ChatRoomServiceObserver
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomData
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomResultData
import com.syvarix.chatroom.R
import com.syvarix.chatroom.feature.im.IMUtils
import com.syvarix.chatroom.feature.login.model.bean.UserInfo
import com.syvarix.chatroom.feature.room.model.bean.ChatMsgBean

object IMRoomHelper : IIMRoomHelper, Observer<List<ChatRoomMessage>> {
    private val TAG: String = IMRoomHelper::class.java.simpleName
    /**
     * Starts at 1 and is bumped on each failed enter while it is at most 3, so values 1, 2 and 3
     * allow three refresh-and-retry rounds and 4 stops them; it goes back to 1 on a final failure
     * or on leave.
     */
    private var retryCountForLogin: Int = 1        //登录IM账号重试次数，避免无限循环获取
    private var mRoomId: String = ""

    private val mChatRoomService: ChatRoomService = NIMClient.getService(ChatRoomService::class.java)
    private lateinit var mIMCallback: IMCallBack
    private var mEnterRequest: AbortableFuture<EnterChatRoomResultData>? = null
    private var mUserInfo: UserInfo? = null

    override fun enterRoom(roomId: String, callback: IMCallBack) {
        mUserInfo = UserInfo.getUserInfoOrNull()

        val data = EnterChatRoomData(roomId)
        mRoomId = roomId
        mIMCallback = callback
        // The request is kept so its callback can be attached right after.
        mEnterRequest = NIMClient.getService(ChatRoomService::class.java).enterChatRoomEx(data, 1)

        mEnterRequest!!.setCallback(object : RequestCallback<EnterChatRoomResultData> {
            override fun onSuccess(roomResultData: EnterChatRoomResultData) {
                try {
                    //房间信息中的公告内容
                    val msgBean: ChatMsgBean = GsonUtil.convertJson2Bean(roomResultData.roomInfo.announcement, ChatMsgBean::class.java).setChatRoomId(mRoomId)
                    handleReceiveMsg(msgBean)
                    //房间信息中的扩展字段
                    if (roomResultData.roomInfo.extension != null) {
                        val chatRoomExtMsgBean: ChatMsgBean =
                            GsonUtil.convertJson2Bean(GsonUtil.parse(roomResultData.roomInfo.extension), ChatMsgBean::class.java).setChatRoomId(mRoomId)
                        handleReceiveMsg(chatRoomExtMsgBean)
                    }
                } catch (e: Exception) {
                    LogUtils.log(TAG, "Enter Room Parsing Msg Error=" + e.message)
                }
            }

            override fun onFailed(errorCode: Int) {
                LogUtils.log(TAG, "onFailed=$errorCode")
                // Example: the first failure sees 1, increments to 2 and refreshes the account.
                // The fourth failure sees 4 and shows the toast.
                if (retryCountForLogin <= 3) {
                    retryCountForLogin++
                    IMUtils.refreshIMAccount(errorCode, object : RequestCallback<LoginInfo> {
                        override fun onSuccess(loginInfo: LoginInfo?) {
                            LogUtils.log("已刷新IM账号信息，正在重新尝试加入聊天室...")
                            // Re-enters with the same arguments; the counter is not reset on
                            // success, so later failures keep counting from its current value.
                            enterRoom(roomId, callback)
                        }

                        override fun onFailed(code: Int) {
                            retryCountForLogin = 1
                            ToastHelper.showToast("进入聊天室异常(code=$errorCode)")
                        }

                        override fun onException(throwable: Throwable?) {
                            retryCountForLogin = 1
                            ToastHelper.showToast("进入聊天室异常(code=$errorCode)")
                        }
                    })
                } else {
                    retryCountForLogin = 1
                    ToastHelper.showToast("进入聊天室异常(code=$errorCode)")
                }
            }

            // Only logs: no retry, no toast and no counter reset.
            override fun onException(exception: Throwable) {
                LogUtils.log(TAG, "onException=" + exception.message)
            }
        })
        //注册聊天室消息监听
        NIMClient.getService(ChatRoomServiceObserver::class.java).observeReceiveMessage(this, false)
        NIMClient.getService(ChatRoomServiceObserver::class.java).observeReceiveMessage(this, true)
    }

    /**
     * A null list is ignored. Each message is parsed on its own, so one bad payload is logged and
     * the rest still go through. The room id comes from the JSON itself, not from mRoomId.
     */
    override fun onEvent(messages: List<ChatRoomMessage>?) {
        messages?.let {
            for (message in it) {
                try {
                    val msgBean: ChatMsgBean = GsonUtil.convertJson2Bean(message.content, ChatMsgBean::class.java)
                    handleReceiveMsg(msgBean)
                } catch (e: Exception) {
                    LogUtils.log(TAG, "Parsing Msg Error=" + e.message)
                }
            }
        }
    }

    //发文本消息，厅内发言默认是普通文字消息
    override fun sendRoomMsg(msg: String, role: Int) {
        // If no user was cached at enterRoom time, nothing is sent and no error is reported.
        mUserInfo?.let {
            val bean = ChatMsgBean()
            bean.role = role
            bean.msgContent = msg
            bean.senderId = it.id
            bean.chatRoomId = mRoomId
            bean.userName = it.userName
            bean.senderName = it.nickName
            bean.vipInfo = it.vipInfo
            bean.nobleRank = it.nobleRank
            // Type 2 is the same value that handleReceiveMsg routes to onChatMsg.
            bean.msgType = 2
            mChatRoomService.sendMessage(ChatRoomMessageBuilder.createChatRoomTextMessage(mRoomId, GsonUtil.parse(bean)), false)
                .setCallback(object : RequestCallback<Void?> {
                    override fun onSuccess(param: Void?) {
                        // The local copy is shown only after the server accepts the send.
                        mIMCallback.onScreenMsg(bean)
                    }

                    override fun onFailed(code: Int) {
                        // Only code 13006 shows the room_chat_msg_close_tip string; every failure
                        // is logged.
                        if (code == 13006) ToastHelper.showToast(R.string.room_chat_msg_close_tip)
                        LogUtils.log(TAG, "sendRoomMsg-onFailed=$code")
                    }

                    override fun onException(exception: Throwable?) {
                        LogUtils.log(TAG, "sendRoomMsg-onException=" + exception?.message)
                    }
                })
        }
    }

    /**
     * Every message, valid room or not, is logged as JSON first. Only messages for the current
     * room reach the callback.
     */
    private fun handleReceiveMsg(msgBean: ChatMsgBean) {
        LogUtils.log(TAG, "handleReceiveMsg=" + GsonUtil.parse(msgBean))
        //判断当前房间才通知刷新UI
        if (msgBean.isCurrentRoom(mRoomId)) {
            // Types with no branch, such as 0 or 25, fall into the empty else and are dropped.
            when (msgBean.msgType) {
                1 -> mIMCallback.onSystemMsg(msgBean)
                2 -> mIMCallback.onChatMsg(msgBean)
                // An enter message updates both the entry notice and the online count, using the
                // count carried in the message.
                3 -> {
                    mIMCallback.onEnterRoomMsg(msgBean)
                    mIMCallback.onOnlineUserCountMsg(msgBean.onlineNum)
                }
                // Type 4 and a type 9 kick of someone else share onUserLeave.
                4 -> onUserLeave(msgBean)
                5 -> mIMCallback.onSendGiftMsg(msgBean)
                6 -> {
                    mIMCallback.onUpToSeatMsg(msgBean)
                    mIMCallback.onScreenMsg(msgBean) //共用同一个消息样式
                }
                7 -> {
                    mIMCallback.onOutOfSeatMsg(msgBean)
                    mIMCallback.onScreenMsg(msgBean) //都用同一个消息样式
                }
                8 -> mIMCallback.onChangeSeatMsg(msgBean) //换麦位
                9 -> {
                    val userInfo = mUserInfo
                    // If mUserInfo is null, the kick can never match and is handled as an ordinary
                    // leave.
                    if (userInfo != null && msgBean.memberRoom.memberId == userInfo.id) {
                        //被踢出房间的是自己
                        mIMCallback.onRemoveFromRoomMsg(msgBean)
                    } else {
                        //不是自己被踢出房间，按用户离开处理
                        onUserLeave(msgBean)
                    }
                }
                10 -> mIMCallback.onLockSeatMsg(msgBean)                 //锁麦
                11 -> mIMCallback.onUnLockSeatMsg(msgBean)             //解锁麦
                12 -> mIMCallback.onSwitchMicroMsg(true, msgBean.memberRoom.microNum)  //打开麦克风
                13 -> mIMCallback.onSwitchMicroMsg(false, msgBean.memberRoom.microNum) //关闭麦克风
                // Types 14 and 15 first rewrite the bean to type 1 and post it to the screen, then
                // toggle chat; the run block only fixes that order.
                14 -> {
                    onWrapSystemMsg(msgBean).run {
                        mIMCallback.onSwitchChatMsg(false)
                    }
                }
                15 -> {
                    onWrapSystemMsg(msgBean).run {
                        mIMCallback.onSwitchChatMsg(true)
                    }
                }

                16 -> mIMCallback.onAdministratorChanged(msgBean.memberRoom, true)    //赋予管理员
                17 -> mIMCallback.onAdministratorChanged(msgBean.memberRoom, false)   //取消管理员
                18 -> mIMCallback.onGetWaiterListSuccess(msgBean.waiterList, true)      //上麦等候列表
                // The first argument differs per type: 2 for adding, 4 for removing and 1 for
                // switching owner, which also passes the member list.
                19 -> mIMCallback.onSpecialSeatChanged(2, msgBean.memberRoom, null)   //添加队长
                20 -> mIMCallback.onSpecialSeatChanged(4, msgBean.memberRoom, null) //移除队长
                21 -> mIMCallback.onSpecialSeatChanged(1, msgBean.memberRoom, msgBean.memberRoomList) //切换房主

                22 -> mIMCallback.onUpMicroTypeChanged(true)         //需申请上麦
                23 -> mIMCallback.onUpMicroTypeChanged(false)           //允许自由上麦

                24 -> mIMCallback.updateRoomBackGround(msgBean.room)      //切换房间背景
                else -> {
                }
            }
        } else {
            //收到的不是当前房间的消息，则强制退出该消息所属的房间
            if (StringUtils.isNotEmpty(msgBean.chatRoomId)) {
                // Leaves the room the stray message came from, unless it carries no room id.
                NIMClient.getService(ChatRoomService::class.java).exitChatRoom(msgBean.chatRoomId)
            }
        }
    }

    //处理用户离开房间
    private fun onUserLeave(msgBean: ChatMsgBean) {
        // onLeaveRoomMsg fires only when the leaving member's isMicro is set, but the online count
        // is updated for every leave.
        if (msgBean.memberRoom.isMicro) {
            mIMCallback.onLeaveRoomMsg(msgBean)
        }
        mIMCallback.onOnlineUserCountMsg(msgBean.onlineNum)
    }

    //包装系统消息只在主消息列表显示的系统通知消息
    private fun onWrapSystemMsg(msgBean: ChatMsgBean) {
        // This mutates the caller's bean, so it is type 1 from here on.
        msgBean.msgType = 1
        mIMCallback.onScreenMsg(msgBean)
    }

    override fun onLeaveRoom() {
        // Uses whatever room is current. With an empty id no exit is sent, but the observer is
        // still removed.
        onLeaveRoom(mRoomId)
    }

    override fun onLeaveRoom(roomId: String) {
        //退出房间并解监听
        mRoomId = ""
        // Resetting here gives the next enterRoom the full three retries.
        retryCountForLogin = 1
        if (StringUtils.isNotEmpty(roomId)) {
            NIMClient.getService(ChatRoomService::class.java).exitChatRoom(roomId)
        }
        // Stops delivery to onEvent until enterRoom registers the observer again.
        NIMClient.getService(ChatRoomServiceObserver::class.java).observeReceiveMessage(this, false)
    }
}
