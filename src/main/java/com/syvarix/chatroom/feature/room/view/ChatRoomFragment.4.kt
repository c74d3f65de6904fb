package com.syvarix.chatroom.feature.room.view

import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import com.britetix.androidlib.fragment.BaseFragment
import com.britetix.androidlib.fragment.SupportFragmentManager
import com.britetix.androidlib.util.ResourceUtils
import com.britetix.androidlib.util.StringUtils
import com.britetix.androidlib.util.TimeUtils
import com.britetix.androidlib.util.toast.ToastHelper
import com.syvarix.chatroom.R
import com.syvarix.chatroom.common.Role
import com.syvarix.chatroom.feature.mine.skill.adapter.SeatAdapter
import com.syvarix.chatroom.feature.room.ChatRoomContract
import com.syvarix.chatroom.feature.room.dialog.AdministratorDialog
import com.syvarix.chatroom.feature.room.dialog.OnMemberClickListener
import com.syvarix.chatroom.feature.room.dialog.RoomShareDialog
import com.syvarix.chatroom.feature.room.im.IMCallBack
import com.syvarix.chatroom.feature.room.model.bean.EnterRoomBean
import com.syvarix.chatroom.feature.room.model.bean.RoomBean
import com.syvarix.chatroom.feature.room.model.bean.RoomMemberBean
import com.syvarix.chatroom.feature.room.pop.gift.queue.GiftHandler
import com.syvarix.chatroom.feature.room.widget.RoomSeatView
import com.syvarix.chatroom.helper.rtc.RtcHelper
import com.syvarix.chatroom.model.bean.ShareBean

// This file is one excerpt of the ChatRoomFragment class. It covers the room
// callbacks that refresh room info, seats, microphone, horn, and share state.
// Members used here but declared in other parts of the class:
//   private val mCountTimeControlDialog: CountTimeControlDialog
//   fun onStartRoomCountTime(countDownTime: Long)
//   private fun updatePermissions()
//   private fun updatePermissions(isInitRtc: Boolean)
//   private fun updateUpMicroType()
class ChatRoomFragment : BaseFragment(),
    View.OnClickListener,
    ChatRoomContract.IView,
    GiftHandler.Callback,
    OnMemberClickListener,
    OnRoomOperatorListener,
    IMCallBack {

    private var mRoomOwnerId: Long = 0L
    private lateinit var mRoomNameTv: TextView
    private lateinit var mRoomIntroduceTv: TextView
    private lateinit var mRoomNoTv: TextView
    private lateinit var mUserCountTv: TextView
    private lateinit var mRoomTypeTv: TextView
    private lateinit var mRoomMusicIv: ImageView
    private lateinit var mInputMsgIv: ImageView
    private lateinit var mHornCb: CheckBox
    private lateinit var mMicroCb: CheckBox
    private lateinit var mCollectRoomIb: ImageButton
    private lateinit var mCountTimeTv: TextView

    internal lateinit var mRoomData: EnterRoomBean

    private lateinit var mAdministratorDialog: AdministratorDialog

    private lateinit var mShareDialog: RoomShareDialog

    internal lateinit var mAnchorSeatView: RoomSeatView

    private lateinit var mPresenter: ChatRoomContract.Presenter

    internal lateinit var mSeatAdapter: SeatAdapter

    override fun onUpdateRoomInfoSuccess(roomBean: RoomBean) {
        // Store the new bean first, because later reads of mRoomData.roomBean, such as in the horn
        // and micro listeners, expect the current room.
        mRoomData.roomBean = roomBean
        //房名
        mRoomNameTv.text = roomBean.roomName
        //房间类型
        mRoomTypeTv.text = roomBean.roomTypeName
        //房间音乐权限
        mRoomMusicIv.visibility = if (
            Role.isRoomOwner(mRoomData.memberRoom.role) ||
            Role.isRoomAdministrator(mRoomData.memberRoom.role)
        ) View.VISIBLE else View.GONE
        //房间计时器显示与否
        if (roomBean.isOpenCountDown) {//要显示计时器
            mCountTimeTv.visibility = View.VISIBLE
            mCountTimeTv.text = TimeUtils.getRoomTimeFormat(roomBean.countDownSurplusTime)
            //开启计时器
            if (!roomBean.isPauseCountDown) {
                onStartRoomCountTime(roomBean.countDownSurplusTime)
            }
        } else {// 隐藏计时器
            mCountTimeTv.visibility = View.GONE
        }
        // The listener is replaced on every update so the dialog always receives the latest
        // roomBean, not the one from the first update.
        mCountTimeTv.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                mCountTimeControlDialog.show(roomBean, -1)
            }
        })
        //输入框显示与否
        mInputMsgIv.visibility =
            if (roomBean.isOpenChat  || Role.isRoomOwner(mRoomData.memberRoom.role)) View.VISIBLE else View.GONE
        // 房间介绍
        if (StringUtils.isNotEmpty(roomBean.roomIntroduce)) {
            mRoomIntroduceTv.text = ResourceUtils.getStringWithArgs(R.string.room_introduce_with_unit,roomBean.roomIntroduce)
            mRoomIntroduceTv.visibility = View.VISIBLE
        } else {
            mRoomIntroduceTv.visibility = View.GONE
        }
        //房间号
        mRoomNoTv.text = ResourceUtils.getStringWithArgs(R.string.mine_id, roomBean.roomNo)
        //房间人数
        mUserCountTv.text = ResourceUtils.getStringWithArgs(R.string.room_online_user_count_with_unit,roomBean.userOnlineNum)
        // 房间是否收藏
        mCollectRoomIb.setImageResource(
            if (mRoomData.memberRoom.isCollected) R.drawable.icon_room_collect_selected
            else R.drawable.icon_room_collect_normal
        )
        updateUpMicroType()
    }

    override fun onSwitchFollowSuccess(memberId: Long, isFollow: Boolean) {
        mAdministratorDialog.updateFollowStatus(memberId, isFollow, true)
    }

    /**
     * microNo is used directly as an index into memberRoomList, so a number outside the list
     * throws. The entry must be a RoomMemberBean or the cast fails.
     */
    override fun onSwitchLockMicroSuccess(isOpen: Boolean, microNo: Int) {
        (mRoomData.memberRoomList[microNo] as RoomMemberBean).isUnLockMicro = isOpen
        mSeatAdapter.notifyDataSetChanged()
        ToastHelper.showToast(
            if (isOpen) "${microNo}号麦位已被解锁"
            else "${microNo}号麦位已被锁定"
        )
    }

    override fun onSwitchHornResult(isOpen: Boolean, isSuccessFul: Boolean) {
        if (isSuccessFul) {
            // Record the new horn state only on success. The failure branch relies on this value
            // being the last confirmed state.
            mRoomData.memberRoom.isOpenHorn = isOpen
        } else {
            // Detach the listener first so that resetting isChecked below does not fire it and
            // send another horn request to the presenter.
            mHornCb.setOnCheckedChangeListener(null)
            RtcHelper.switchHorn(mRoomData.memberRoom.isOpenHorn)
            // Restore both the speaker and the checkbox from isOpenHorn, which only changes when a
            // request succeeds, so it still holds the state from before the failed switch.
            mHornCb.isChecked = mRoomData.memberRoom.isOpenHorn
            mHornCb.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
                override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                    mPresenter.switchHorn(isChecked, mRoomData.roomBean.roomNo)
                    //关、开扬声器
                    RtcHelper.switchHorn(isChecked)
                }
            })
        }
    }

    override fun onSwitchMicroSuccess(isOpen: Boolean, microNo: Int) {
        // Seat 0 is the anchor seat. It is also drawn by mAnchorSeatView, so that view is updated
        // here as well as the list entry.
        if (microNo == 0) {//主播麦位
            mAnchorSeatView.isCloseMicro = !isOpen
            mAnchorSeatView.seatData.isOpenMicro = isOpen
        }
        (mRoomData.memberRoomList[microNo] as RoomMemberBean).isOpenMicro = isOpen
        mSeatAdapter.notifyDataSetChanged()
        // Only when the changed seat is the current user's own seat does their personal mic state
        // change, with a toast and a permission refresh.
        if (mRoomData.memberRoom.isMicro &&
            microNo == mRoomData.memberRoom.microNum
        ) {
            mRoomData.memberRoom.isOpenMicro = isOpen
            ToastHelper.showToast(
                if (isOpen) "已开麦" else "已闭麦"
            )
            updatePermissions()
        }
    }

    override fun onSwitchMicroFailed(isOpen: Boolean, roomNo: String, microNo: Int) {
        if (mRoomData.memberRoom.isMicro &&
            microNo == mRoomData.memberRoom.microNum
        ) {
            // Same pattern as the horn. The listener is removed while the box is reverted, so the
            // revert does not send a new switchMicro request.
            mMicroCb.setOnCheckedChangeListener(null)
            // On failure, the state before the request is the opposite of the requested isOpen.
            // The RTC microphone is then aligned with it.
            mMicroCb.isChecked = !isOpen
            RtcHelper.switchMicro(mMicroCb.isChecked)
            mMicroCb.setOnCheckedChangeListener(
                object : CompoundButton.OnCheckedChangeListener {
                    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                        RtcHelper.switchMicro(isChecked)
                        mPresenter.switchMicro(isChecked, mRoomData.roomBean.roomNo, mRoomData.memberRoom.microNum)
                    }
                }
            )
        }
    }

    override fun onRemoveFromSeat(userName: String) {
        mPresenter.removeFromRoom(mRoomData.roomBean.roomNo,userName)
    }

    override fun onEnterRoomFailed(msg: String, code: Int) {
        when (code) {
            // Code 618 means a wrong room password. The user is sent to the password screen with
            // the owner id instead of leaving the room.
            618 -> {//房间密码错误
                ToastHelper.showToast(msg)
                SupportFragmentManager.Builder(this)
                    .setAnimation(true)
                    .setAnimationIn(R.anim.room_fade_in)
                    .setAnimationOut(R.anim.room_fade_out)
                    .setFragment(VerifyPwdFragment.newInstance(mRoomOwnerId))
                    .setContainerViewId(R.id.container)
                    .build().startFragment(true)
            }
            else -> {
                ToastHelper.showToast(msg)
                // activity!! throws if the fragment is already detached when this failure arrives.
                this@ChatRoomFragment.activity!!.onBackPressed()
            }
        }
    }

    override fun onGetShareInfoSuccess(shareBean: ShareBean) {
        mShareDialog.show(mRoomData.roomBean.roomNo, shareBean)
    }
}
