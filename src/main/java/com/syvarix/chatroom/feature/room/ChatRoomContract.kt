/*
 * Declares the MVP contract for a chat room screen and two smaller flows. Each abstract presenter
 * takes its view in the constructor, passes it to BasePresenter and exposes request methods.
 * Results come back as callbacks on the paired view interface. The room pair covers entering
 * rooms, seats and members, countdowns, gifts, sharing and switches. Inviting and password
 * verification are separate pairs, each with its own presenter and view type.
 */
package com.syvarix.chatroom.feature.room

import com.britetix.androidlib.mvp.BasePresenter
import com.britetix.androidlib.mvp.IBaseView
import com.syvarix.chatroom.feature.msg.model.bean.MsgBean
import com.syvarix.chatroom.feature.room.model.bean.EnterRoomBean
import com.syvarix.chatroom.feature.room.model.bean.OutOfMicroBean
import com.syvarix.chatroom.feature.room.model.bean.RoomBean
import com.syvarix.chatroom.feature.room.model.bean.RoomMemberBean
import com.syvarix.chatroom.model.bean.ShareBean
import java.util.ArrayList

class ChatRoomContract {
    /**
     * The constructor binds the presenter to an IView. Every abstract method here is a request
     * whose result, where IView defines one, arrives through an IView callback rather than a
     * return value.
     */
    abstract class Presenter(mView: IView) : BasePresenter<ChatRoomContract.IView>(mView) {
        abstract fun enterMyRoom()
        abstract fun enterOtherRoom(roomOwnerId: Long)
        /**
         * viewId and seatNum are passed in and reappear in onGetOnlineUserListSuccess, so the view
         * can tell which view and seat a returned list belongs to.
         */
        abstract fun getOnlineUserList(roomNo: String, seatNum: Int, viewId: Int)
        /**
         * This overload adds a content string and keeps the same seatNum and viewId pairing as the
         * other overload.
         */
        abstract fun getOnlineUserList(roomNo: String, content: String, seatNum: Int, viewId: Int)
        abstract fun getWaiterList(roomNo: String)
        abstract fun upToMicro(roomNo: String, bizKey: String, micId: Int)
        abstract fun applyUpToMicro(roomNo: String, microType: Int)
        abstract fun cancelApply(roomNo: String)
        abstract fun removeFromRoom(roomNo: String, bizKey: String)
        abstract fun changeSeat(roomNo: String, micId: Int)
        abstract fun outOfMicro(roomNo: String, bizKey: String, channel: Int)
        abstract fun getRoomMemberInfo(roomNo: String, bizKey: String)
        abstract fun onSetAdministrator(roomNo: String, userId: Long)
        abstract fun onUnSetAdministrator(roomNo: String, userId: Long)
        abstract fun onFollowUser(memberId: Long, isFollowed: Boolean)
        abstract fun startRoomCountTime(roomNo: String, countDownTime: Long)
        /**
         * Unlike startRoomCountTime and startSeatCountTime, this takes both a micId and a type.
         * Its result arrives through onEditCountTimeSuccess, which carries an isRoom flag, a
         * microNum, a status and the remaining time.
         */
        abstract fun editCountTime(roomNo: String, micId: Int, countDownTime: Long, type: Int)
        abstract fun startSeatCountTime(roomNo: String, micId: Int, countDownTime: Long)
        abstract fun sendGift(roomNo: String, giftId: Int, giftCount: Int, receivers: List<RoomMemberBean>)
        abstract fun collectRoom(collect: Boolean, roomNo: String)
        abstract fun doShareRoom(roomId: Long)
        abstract fun switchMicro(open: Boolean, roomNo: String, micId: Int)
        abstract fun switchLockSeat(open: Boolean, roomNo: String, micId: Int)
        abstract fun switchChat(open: Boolean, roomNo: String)
        abstract fun switchHorn(open: Boolean, roomNo: String)
        abstract fun addAdministrators(roomNo: String, managerIdList: ArrayList<Long>)
    }


    /**
     * Only entering a room and switching a microphone have failure callbacks here. Every other
     * request has only a success callback.
     */
    interface IView : IBaseView<Any> {
        fun onEnterRoomSuccess(room: EnterRoomBean)
        /**
         * Message comes before code here, the reverse of onVerifyRoomPwdFailed, so implementations
         * must not mix up the two orders.
         */
        fun onEnterRoomFailed(msg: String, code: Int)
        fun onGetOnlineUserListSuccess(viewId: Int, seatNum: Int, list: ArrayList<RoomMemberBean>)
        fun onGetWaiterListSuccess(list: List<RoomMemberBean>, isRefresh: Boolean)
        fun onUpToMicroSuccess(micId: Int, item: RoomMemberBean)
        fun onApplyUpToMicroSuccess(list: List<RoomMemberBean>)
        fun onCancelApplyUpToMicroSuccess(list: List<RoomMemberBean>)
        fun onChangeSeatSuccess(selectd: RoomMemberBean, old: RoomMemberBean)
        fun onOutOfMicroSuccess(channel: Int, memberBean: OutOfMicroBean)
        fun onGetUserInfoSuccess(item: RoomMemberBean)
        fun onStartRoomCountTime(countDownTime: Long)
        fun onEditCountTimeSuccess(isRoom: Boolean, microNum: Int, countDownStatus: Int, surplusTime: Long)
        fun onStartSeatCountTime(micId: Int, countDownTime: Long)
        fun onGetShareInfoSuccess(shareBean: ShareBean)
        fun onSendGiftSuccess(sender: Long, diamonds: Long, giftId: Int, receivers: List<RoomMemberBean>)
        fun onSwitchMicroSuccess(open: Boolean, micId: Int)
        /**
         * This carries back roomNo and microNo, matching the roomNo and micId arguments of
         * switchMicro, together with the requested open state.
         */
        fun onSwitchMicroFailed(open: Boolean, roomNo: String, microNo: Int)
        fun onSwitchLockMicroSuccess(open: Boolean, micId: Int)
        fun onUpdateCollectStatusSuccess(collect: Boolean)
        fun onUpdateRoomInfoSuccess(roomBean: RoomBean)
        fun onSwitchHornResult(openHorn: Boolean, success: Boolean)
        fun onSwitchFollowSuccess(bizKey: Long, followed: Boolean)
    }

    //邀请
    abstract class AInvitedPresenter(mView: ChatRoomContract.IInvitedView):BasePresenter<ChatRoomContract.IInvitedView>(mView){
        abstract fun sendInvitations(roomNo: String, inviteTargetBiz: List<String>)
        /**
         * This is a request, not a callback. It takes a page, an invitedType and a nullable
         * searchWord, and the list returns through onGetInvitedListSuccess as a MsgBean.
         */
        abstract fun getInvitedListSuccess(page: Int, invitedType: Int, searchWord: String?)
    }
    interface IInvitedView:IBaseView<Any>{
        fun onGetInvitedListSuccess(response: MsgBean)
        fun onSentInvitationSuccess()
    }

    //校验密码
    abstract class VerifyPresenter(mView: ChatRoomContract.IVerifyView):BasePresenter<ChatRoomContract.IVerifyView>(mView){
        abstract fun verifyRoomPwd(roomId: Long, pwd: String)
    }
    interface IVerifyView:IBaseView<Any>{
        /**
         * A successful check yields the same EnterRoomBean type that onEnterRoomSuccess receives.
         */
        fun onVerifyRoomPwdSuccess(room: EnterRoomBean)
        fun onVerifyRoomPwdFailed(code:Int,msg: String)
    }
}
