package com.syvarix.chatroom.feature.room.view

import android.view.View
import android.widget.GridView
import android.widget.ImageButton
import com.britetix.androidlib.fragment.BaseFragment
import com.syvarix.chatroom.R
import com.syvarix.chatroom.feature.login.model.bean.UserInfo
import com.syvarix.chatroom.feature.mine.skill.adapter.SeatAdapter
import com.syvarix.chatroom.feature.room.ChatRoomContract
import com.syvarix.chatroom.feature.room.dialog.AdministratorDialog
import com.syvarix.chatroom.feature.room.dialog.EmptySeatDialog
import com.syvarix.chatroom.feature.room.dialog.OnMemberClickListener
import com.syvarix.chatroom.feature.room.dialog.RoomMemberDialog
import com.syvarix.chatroom.feature.room.im.IMCallBack
import com.syvarix.chatroom.feature.room.model.bean.EnterRoomBean
import com.syvarix.chatroom.feature.room.model.bean.OutOfMicroBean
import com.syvarix.chatroom.feature.room.model.bean.RoomMemberBean
import com.syvarix.chatroom.feature.room.pop.gift.GiftPopupWindow
import com.syvarix.chatroom.feature.room.pop.gift.queue.GiftHandler
import com.syvarix.chatroom.feature.room.widget.RoomSeatView

/**
 * Room screen that forwards seat, admin and gift actions to the presenter, always with the current
 * room number, and applies the results to the anchor view and the seat grid.
 */
class ChatRoomFragment : BaseFragment(), View.OnClickListener,
    ChatRoomContract.IView, GiftHandler.Callback, OnMemberClickListener,
    OnRoomOperatorListener, IMCallBack {

    private lateinit var mAdministratorDialog: AdministratorDialog
    lateinit var mAnchorSeatView: RoomSeatView
    private lateinit var mCollectRoomIb: ImageButton
    private lateinit var mEmptySeatDialog: EmptySeatDialog
    private lateinit var mGridView: GridView
    private lateinit var mPresenter: ChatRoomContract.Presenter
    lateinit var mRoomData: EnterRoomBean
    private lateinit var mRoomMemberDialog: RoomMemberDialog
    lateinit var mSeatAdapter: SeatAdapter
    private val mSeatData = ArrayList<RoomMemberBean>()
    private val mUserInfo: UserInfo? = UserInfo.getUserInfoOrNull()
    private var mGiftPopupWindow: GiftPopupWindow? = null
    private lateinit var mGiftHandler: GiftHandler


    override fun cancelApply() {
        mPresenter.cancelApply(mRoomData.roomBean.roomNo)
    }

    override fun onSeatMicroChanged(seatNum: Int, isOpen: Boolean) {
        mPresenter.switchMicro(isOpen, mRoomData.roomBean.roomNo, seatNum)
    }

    override fun onLockSeatChanged(seatNum: Int, isOpen: Boolean) {
        mPresenter.switchLockSeat(isOpen, mRoomData.roomBean.roomNo, seatNum)
    }

    override fun onMemberClick(userName: String) {
        mPresenter.getRoomMemberInfo(mRoomData.roomBean.roomNo, userName)
    }

    override fun onSetAdministrator(memberId: Long) {
        mPresenter.onSetAdministrator(mRoomData.roomBean.roomNo, memberId)
    }

    override fun onUnSetAdministrator(memberId: Long) {
        mPresenter.onUnSetAdministrator(mRoomData.roomBean.roomNo, memberId)
    }

    override fun onGetUserInfoSuccess(roomMemberBean: RoomMemberBean) {
        mAdministratorDialog.updateData(roomMemberBean, mRoomData.memberRoom).show()
    }

    override fun onGetOnlineUserListSuccess(
        viewId: Int,
        seatNum: Int,
        memberList: ArrayList<RoomMemberBean>
    ) {
        when (viewId) {
            R.id.gv_seats -> {
                //点击座位后展示座位弹窗
                onOnlineUserCountMsg(memberList.size.toLong())
                // The grid's tag holds the number of the seat that was tapped, and 0 means the
                // anchor seat; the cast throws if the tag is unset or not an Int.
                var micNum = mGridView.tag as Int
                var roomMemberBean: RoomMemberBean
                if (micNum == 0) {
                    roomMemberBean = mAnchorSeatView.seatData
                } else {
                    roomMemberBean = mRoomData.memberRoomList[micNum]
                }
                mEmptySeatDialog.show(
                    true,
                    memberList.size.toLong(), mRoomData.memberRoom,
                    roomMemberBean
                )
            }
            R.id.tv_online_user_count -> {
                //当前房间在线用户列表
                mRoomMemberDialog.updateData(memberList, seatNum).show()
                onOnlineUserCountMsg(memberList.size.toLong())
            }
        }
    }

    override fun onChangeSeatSuccess(
        newSeat: RoomMemberBean,
        oldSeat: RoomMemberBean
    ) {
        // With no logged-in user info, the caller's own seat and permissions are never refreshed
        // here, only the seat lists.
        if (mUserInfo != null && newSeat.memberId == mUserInfo.id) {
            mRoomData.memberRoom = newSeat
            updatePermissions()
        }
        mRoomData.memberRoomList[newSeat.microNum] = newSeat
        mRoomData.memberRoomList[oldSeat.microNum] = oldSeat
        // mSeatData leaves out the anchor seat 0, so seat n sits at index n - 1; for example, seat
        // 3 goes to index 2, while memberRoomList is indexed by the seat number itself.
        mSeatData[newSeat.microNum - 1] = newSeat
        mSeatData[oldSeat.microNum - 1] = oldSeat
        mSeatAdapter.notifyDataSetChanged()
        // The popup gets the full list, anchor slot included, so its receiver choices match the
        // seats.
        mGiftPopupWindow?.notifySeatViewChanged(mRoomData.memberRoomList)
    }

    override fun onUpToMicroSuccess(microNo: Int, roomMemberBean: RoomMemberBean) {
        //用户申请上麦成功后调用

        if (roomMemberBean.memberId == mRoomData.memberRoom.memberId) {
            mRoomData.memberRoom = roomMemberBean
            updatePermissions()
        }
        // memberRoomList includes slot 0 for the anchor, so it is written for every seat, while
        // the anchor view and the grid are updated separately below.
        mRoomData.memberRoomList[microNo] = roomMemberBean
        if (microNo == 0) {
            mAnchorSeatView.seatData = roomMemberBean
        } else {
            mSeatData[microNo - 1] = roomMemberBean
            mSeatAdapter.notifyDataSetChanged()
        }
        mGiftPopupWindow?.notifySeatViewChanged(mRoomData.memberRoomList)
    }

    override fun onOutOfMicroSuccess(microNo: Int, outOfMicroBean: OutOfMicroBean) {
        mRoomData.memberRoomList[microNo] = outOfMicroBean.memberMicro

        if (outOfMicroBean.memberRoom.memberId == mRoomData.memberRoom.memberId) {
            mRoomData.memberRoom = outOfMicroBean.memberRoom
            updatePermissions()
        }
        if (microNo == 0) {
            mAnchorSeatView.seatData = outOfMicroBean.memberMicro
            updatePermissions()
        } else {
            mSeatData[microNo - 1] = outOfMicroBean.memberMicro
            mSeatAdapter.notifyDataSetChanged()
        }
        mGiftPopupWindow?.notifySeatViewChanged(mRoomData.memberRoomList)
    }

    override fun onSendGiftSuccess(senderId: Long, balance: Long, giftId: Int, receivers: List<RoomMemberBean>) {
        //赠送礼物成功后调用
        if (mUserInfo != null && senderId == mUserInfo.id) {
            // The gift popup must already exist when this callback arrives, because the !! throws
            // otherwise.
            mGiftPopupWindow!!.refreshMyCoin(balance)
        }
        var giftBean = mGiftPopupWindow!!.getGiftBeanById(giftId)
        // Gift ids the popup does not know are dropped and never queued for display.
        if (giftBean != null) {
            giftBean.receivers = receivers
            mGiftHandler.addGift(giftBean)
        }
    }

    /**
     * @param isCollect 是否已收藏
     * @description 更新收藏状态成功
     */
    override fun onUpdateCollectStatusSuccess(isCollect: Boolean) {
        // The flag is stored on the caller's own membership record, so later reads of memberRoom
        // see the new state.
        mRoomData.memberRoom.setIsCollect(isCollect)
        mCollectRoomIb.setImageResource(
            if (isCollect)
                R.drawable.icon_room_collect_selected
            else R.drawable.icon_room_collect_normal
        )
    }


}
