/*
 * Listener handed to the room helper's enterRoom, with one method per kind of room message: seat
 * moves, chat, gifts, entries and exits, removals, admin changes and owner switches. Most methods
 * receive a ChatMsgBean. The others pass flags, counts, members or the room itself.
 */
package com.syvarix.chatroom.feature.room.im

import com.syvarix.chatroom.feature.room.model.bean.ChatMsgBean
import com.syvarix.chatroom.feature.room.model.bean.RoomBean
import com.syvarix.chatroom.feature.room.model.bean.RoomMemberBean

interface IMCallBack {
    /**
     * Delivers the whole waiter list at once rather than one member, plus an onlyUpdateList flag.
     */
    fun onGetWaiterListSuccess(waiterList: List<RoomMemberBean>, onlyUpdateList: Boolean)

    fun onUpToSeatMsg(msgBean: ChatMsgBean)

    fun onOutOfSeatMsg(msgBean: ChatMsgBean)

    fun onChangeSeatMsg(msgBean: ChatMsgBean)

    fun onScreenMsg(msgBean: ChatMsgBean)

    /**
     * Reports the seat mode as a Boolean instead of a message bean.
     */
    fun onUpMicroTypeChanged(isUpMicroAtWill: Boolean)

    /**
     * @param memberRoom      发生变化的对象
     * @param memberRoomList 发生变化的用户集合
     * @param microType           麦位类型
     */
    fun onSpecialSeatChanged(microType: Int, memberRoom: RoomMemberBean?, memberRoomList: List<RoomMemberBean>?)

    //主播启用和禁用麦位
    fun onSwitchMicroMsg(isOpen: Boolean, microNum: Int)

    /*---------------与麦位无关------------*/
    //进入房间提示消息
    fun onEnterRoomMsg(msgBean: ChatMsgBean)

    //离开房间提示消息
    fun onLeaveRoomMsg(msgBean: ChatMsgBean)

    //发言消息
    fun onChatMsg(msgBean: ChatMsgBean)

    //送礼消息
    fun onSendGiftMsg(msgBean: ChatMsgBean)

    //移除房间
    fun onRemoveFromRoomMsg(msgBean: ChatMsgBean)

    //在线用户数改变了
    fun onOnlineUserCountMsg(userCount: Long)

    //系统信息
    fun onSystemMsg(msgBean: ChatMsgBean)

    //管理员身份变化
    fun onAdministratorChanged(memberRoom: RoomMemberBean, isAdded: Boolean)

    /*------------ 房主 --------------*/
    //开关聊天
    fun onSwitchChatMsg(isOpen: Boolean)

    /**
     * Lock and unlock arrive as separate methods, each with the full message bean.
     */
    fun onLockSeatMsg(msgBean: ChatMsgBean)

    fun onUnLockSeatMsg(msgBean: ChatMsgBean)

    /**
     * Takes the complete RoomBean rather than a chat message.
     */
    fun updateRoomBackGround(roomBean: RoomBean)
}
