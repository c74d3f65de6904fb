package com.syvarix.chatroom.feature.room.view

import android.support.constraint.ConstraintLayout
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageView
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.britetix.androidlib.fragment.BaseFragment
import com.britetix.androidlib.util.imageloader.ImageLoadUtils
import com.syvarix.chatroom.common.Role
import com.syvarix.chatroom.feature.login.model.bean.UserInfo
import com.syvarix.chatroom.feature.mine.skill.adapter.SeatAdapter
import com.syvarix.chatroom.feature.room.ChatRoomContract
import com.syvarix.chatroom.feature.room.adapter.ChatMsgAdapter
import com.syvarix.chatroom.feature.room.dialog.OnMemberClickListener
import com.syvarix.chatroom.feature.room.im.IMCallBack
import com.syvarix.chatroom.feature.room.model.bean.ChatMsgBean
import com.syvarix.chatroom.feature.room.model.bean.EnterRoomBean
import com.syvarix.chatroom.feature.room.model.bean.RoomBean
import com.syvarix.chatroom.feature.room.model.bean.RoomMemberBean
import com.syvarix.chatroom.feature.room.pop.gift.GiftPopupWindow
import com.syvarix.chatroom.feature.room.pop.gift.queue.GiftHandler
import com.syvarix.chatroom.feature.room.widget.RoomSeatView
import com.syvarix.chatroom.helper.rtc.RtcHelper

class ChatRoomFragment : BaseFragment(), View.OnClickListener, ChatRoomContract.IView, GiftHandler.Callback,
                         OnMemberClickListener, OnRoomOperatorListener, IMCallBack {
    //*************************view****************************//
    private lateinit var mAnchorSeatView: RoomSeatView
    private lateinit var mHornCb: CheckBox
    private lateinit var mMicroCb: CheckBox
    private lateinit var mInputMsgIv: ImageView
    private lateinit var mRoomBackGroundCl: ConstraintLayout
    private lateinit var mSeatAdapter: SeatAdapter
    private var mGiftPopupWindow: GiftPopupWindow? = null

    //消息view
    private lateinit var mChatMsgRv: RecyclerView
    private lateinit var mChatMsgAdapter: ChatMsgAdapter


    //*************************data****************************//
    private lateinit var mRoomData: EnterRoomBean
    private val mSeatData = ArrayList<RoomMemberBean>()
    private val mChatMsgData = ArrayList<MultiItemEntity>()
    private val mUserInfo = UserInfo.getUserInfoOrNull()


    override fun onLockSeatMsg(msgBean: ChatMsgBean) {
        onSwitchLockMicroSuccess(false, msgBean.memberRoom.microNum)
    }

    override fun onUnLockSeatMsg(msgBean: ChatMsgBean) {
        onSwitchLockMicroSuccess(true, msgBean.memberRoom.microNum)
    }

    override fun onSwitchChatMsg(isOpen: Boolean) {
        mRoomData.roomBean.isOpenChat = isOpen
        // The room owner keeps the input button even when chat is closed
        mInputMsgIv.visibility =
                if (!isOpen && !Role.isRoomOwner(mRoomData.memberRoom.role)) View.GONE else View.VISIBLE
    }

    override fun onChatMsg(msgBean: ChatMsgBean) {
        // While chat is closed, chat messages are dropped unless the current member is the room
        // owner.
        if (!mRoomData.roomBean.isOpenChat && !Role.isRoomOwner(mRoomData.memberRoom.role)) return
        onScreenMsg(msgBean)
    }

    override fun onScreenMsg(msgBean: ChatMsgBean) {
        mChatMsgData.add(msgBean)
        mChatMsgAdapter.notifyDataSetChanged()
        // The check runs in post so it sees the layout that already holds the new message.
        mChatMsgRv.post {
            // 1 = downwards: the list is not scrolled to the newest message
            if (mChatMsgRv.canScrollVertically(1)) {
                mScrollToNewMsgTv.visibility = View.VISIBLE
            }
        }
    }

    override fun onSystemMsg(msgBean: ChatMsgBean) {
        onScreenMsg(msgBean)
    }

    override fun onEnterRoomMsg(msgBean: ChatMsgBean) {
        onScreenMsg(msgBean)
        if (Role.isRoomOwner(msgBean.memberRoom.role)) {
            mAnchorSeatView.setSeatData(msgBean.memberRoom)
            // The room owner always occupies slot 0 of memberRoomList.
            mRoomData.memberRoomList[0] = msgBean.memberRoom
        }
    }

    override fun onUpToSeatMsg(msgBean: ChatMsgBean) {
        onUpToMicroSuccess(msgBean.memberRoom.microNum, msgBean.memberRoom)
    }

    override fun onOutOfSeatMsg(msgBean: ChatMsgBean) {
        onOutOfMicroSuccess(msgBean.memberRoomData.memberRoom.microNum, msgBean.memberRoomData)
    }

    override fun onSendGiftMsg(msgBean: ChatMsgBean) {
        onScreenMsg(msgBean)
        // The current user's own gifts are not passed on here; with no logged-in user, every gift
        // is passed on.
        if (mUserInfo == null || msgBean.senderId != mUserInfo.id) {
            onSendGiftSuccess(msgBean.senderId, 0, msgBean.giftId.toInt(), msgBean.receiverMember)
        }
    }

    override fun onLeaveRoomMsg(msgBean: ChatMsgBean) {
        // memberRoomList is indexed by microNum, with slot 0 being the anchor seat.
        mRoomData.memberRoomList[msgBean.memberRoom.microNum] = msgBean.memberRoom
        if (msgBean.memberRoom.microNum == 0) {
            mAnchorSeatView.setSeatData(msgBean.memberRoom)
            updatePermissions()
        } else {
            // mSeatData holds only the non-anchor seats, so it is offset by one: microNum 3 is
            // mSeatData[2].
            mSeatData[msgBean.memberRoom.microNum - 1] = msgBean.memberRoom
            mSeatAdapter.notifyDataSetChanged()
            // The popup may not exist yet; it only needs refreshing when it is shown.
            if (mGiftPopupWindow != null) mGiftPopupWindow!!.notifySeatViewChanged(mRoomData.memberRoomList)
        }
    }

    override fun updateRoomBackGround(roomBean: RoomBean) {
        mRoomData.roomBean.roomBackground = roomBean.roomBackground
        ImageLoadUtils.getInstance().loadCustomView(mRoomBackGroundCl, mRoomData.roomBean.roomBackground)
    }

    private fun updatePermissions(isInitRtc: Boolean = false) {
        // Listeners are detached first so setting isChecked below does not call the presenter or
        // RtcHelper a second time; they are attached again once the state is synced.
        mMicroCb.setOnCheckedChangeListener(null)
        mHornCb.setOnCheckedChangeListener(null)

        // isInitRtc forces the horn state into RtcHelper even when the checkbox already matches,
        // so a fresh RTC session gets the state too.
        if (mRoomData.memberRoom.isOpenHorn != mHornCb.isChecked || isInitRtc) {
            RtcHelper.switchHorn(mRoomData.memberRoom.isOpenHorn)
            mHornCb.isChecked = mRoomData.memberRoom.isOpenHorn
        }
        if (mRoomData.memberRoom.isMicro) {
            // The member's own mic state is read from their slot in memberRoomList, not from
            // memberRoom.
            if (mRoomData.memberRoomList[mRoomData.memberRoom.microNum].isOpenMicro != mMicroCb.isChecked || isInitRtc) {
                mMicroCb.isChecked = mRoomData.memberRoomList[mRoomData.memberRoom.microNum].isOpenMicro
                RtcHelper.switchMicro(mMicroCb.isChecked)
            }
            mMicroCb.visibility = View.VISIBLE
        } else {
            // A member who is not seated always has the mic switched off, whatever the checkbox
            // says.
            RtcHelper.switchMicro(false)
            mMicroCb.visibility = View.GONE
        }


        mHornCb.setOnCheckedChangeListener { _: CompoundButton, isChecked: Boolean ->
            mPresenter.switchHorn(isChecked, mRoomData.roomBean.roomNo)
            RtcHelper.switchHorn(isChecked)
        }
        mMicroCb.setOnCheckedChangeListener { _: CompoundButton, isChecked: Boolean ->
            RtcHelper.switchMicro(isChecked)
            mPresenter.switchMicro(isChecked, mRoomData.roomBean.roomNo, mRoomData.memberRoom.microNum)
        }
        updateUpMicroType()
    }


}
