package com.syvarix.chatroom.feature.room.view

import com.syvarix.chatroom.feature.room.model.bean.RoomMemberBean

/**
 * 聊天室操作监听
 */
interface OnRoomOperatorListener {
    /**
     * 搜索观众
     */
    fun onSearchOnlineUser(content: String)

    /**
     * 指向用户，赠送礼物
     */

    fun onSendGift(memberBean: RoomMemberBean)

    /**
     * 关注用户
     */
    fun onFollowUser(memberId: Long, isFollow: Boolean)

    /**
     * 设置管理员
     */
    fun onSetAdministrator(memberId: Long)

    /**
     * 取消管理员
     */
    fun onUnSetAdministrator(memberId: Long)

    /**
     * 踢出座位
     */
    fun onRemoveFromSeat(userName: String)

    /**
     * 修改了麦克风状态
     */
    fun onSeatMicroChanged(seatNum: Int, isOpen: Boolean)

    /**
     * 设置禁视
     */
    fun onLockSeatChanged(seatNum: Int, isOpen: Boolean)

    /**
     * 是否开启弹幕
     */
    fun switchChat(isOpen: Boolean)

    /**
     * 开启表白倒计时
     */
    fun onStartCountTime(seatNum: Int, time: Long)

    /**
     * 切换座位
     */
    fun onChangeSeat(seatNum: Int)

    /**
     * 上麦
     */
    fun onUpToMicro(seatNum: Int, userName: String?)

    /**
     * 下麦
     */
    fun onOutToMicro(seatNum: Int, userName: String?)

    /**
     * 取消申请上麦
     */
    fun cancelApply()
}
