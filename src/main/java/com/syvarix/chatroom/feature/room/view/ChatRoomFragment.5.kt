package com.syvarix.chatroom.feature.room.view

import android.os.CountDownTimer
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.britetix.androidlib.fragment.BaseFragment
import com.britetix.androidlib.util.LogUtils
import com.britetix.androidlib.util.ResourceUtils
import com.britetix.androidlib.util.toast.ToastHelper
import com.syvarix.chatroom.R
import com.syvarix.chatroom.dialog.ConfirmDialog
import com.syvarix.chatroom.feature.mine.skill.adapter.SeatAdapter
import com.syvarix.chatroom.feature.room.ChatRoomContract
import com.syvarix.chatroom.feature.room.dialog.OnMemberClickListener
import com.syvarix.chatroom.feature.room.dialog.WaitingMicroDialog
import com.syvarix.chatroom.feature.room.im.IMCallBack
import com.syvarix.chatroom.feature.room.model.bean.ChatMsgBean
import com.syvarix.chatroom.feature.room.model.bean.EnterRoomBean
import com.syvarix.chatroom.feature.room.model.bean.RoomMemberBean
import com.syvarix.chatroom.feature.room.pop.gift.queue.GiftHandler
import com.syvarix.chatroom.feature.room.widget.RoomSeatView

/**
 * 聊天室Fragment
 */
class ChatRoomFragment : BaseFragment(), View.OnClickListener, ChatRoomContract.IView,
        GiftHandler.Callback, OnMemberClickListener, OnRoomOperatorListener, IMCallBack {

  private lateinit var mUserCountTv: TextView

  private var mTimer: CountDownTimer? = null

  internal lateinit var mAnchorSeatView: RoomSeatView

  private val mSeatData = ArrayList<RoomMemberBean>()

  internal lateinit var mRoomData: EnterRoomBean

  private lateinit var mWaitingMicroDialog: WaitingMicroDialog

  private lateinit var mManageWaitersTv: TextView

  private lateinit var mSendGiftIv: ImageView

  internal lateinit var mSeatAdapter: SeatAdapter

  private lateinit var mCountTimeTv: TextView

  override fun onStartRoomCountTime(countDownTime: Long) {
    mCountTimeTv.visibility = View.VISIBLE
    mRoomData.roomBean.setIsOpenCountDown(true)
    mRoomData.roomBean.countDownSurplusTime = countDownTime
    // Status 1 marks the room countdown as running, the same code onEditCountTimeSuccess uses for
    // start.
    mRoomData.roomBean.countDownStatus = 1
    startCountTime()
  }

  override fun onStartSeatCountTime(microNum: Int, countDownTime: Long) {
    // Seat 0 is the anchor view; other seats go to the adapter at microNum - 1, so seat 1 is
    // adapter index 0.
    if (microNum == 0) {
      mAnchorSeatView.startCountTime(countDownTime)
    } else {
      mSeatAdapter.startCountTime(microNum - 1, countDownTime)
    }
  }

  override fun onEditCountTimeSuccess(isRoom: Boolean, microNum: Int, countDownStatus: Int, surplusTime: Long) {
    if (isRoom) {
      mRoomData.roomBean.countDownStatus = countDownStatus
      // Status 1 runs, 2 pauses and 3 closes the countdown, matching the toasts.
      when (countDownStatus) {
        1 -> {
          mRoomData.roomBean.countDownSurplusTime = surplusTime
          startCountTime()
          ToastHelper.showToast("已开启倒计时。")
        }
        2 -> {
          // The timer is stopped before the paused remaining time is stored.
          mTimer?.cancel()
          mRoomData.roomBean.countDownSurplusTime = surplusTime
          ToastHelper.showToast("已暂停倒计时。")
        }
        3 -> {
          mTimer?.cancel()
          mCountTimeTv.visibility = View.GONE
          // The toast is skipped when the stored remaining time is already zero or less.
          if (mRoomData.roomBean.countDownSurplusTime > 0) {
            ToastHelper.showToast("已关闭倒计时。")
          }
        }
      }
    } else {
      // A seat that cannot be resolved is only logged; no status is stored and no toast is shown.
      try {
        val seatView = if (microNum == 0) mAnchorSeatView else mSeatAdapter.getSeatView(microNum - 1)
        seatView.seatData.countDownStatus = countDownStatus
        when (countDownStatus) {
          1 -> {
            seatView.startCountTime(surplusTime)
            ToastHelper.showToast("已开启倒计时。")
          }
          2 -> {
            seatView.stopCountTime()
            ToastHelper.showToast("已暂停倒计时。")
          }
          3 -> {
            seatView.stopCountTime()
            ToastHelper.showToast("已关闭倒计时。")
          }
        }
      } catch (e: Exception) {
        LogUtils.log("test=" + e.message)
      }
    }
  }

  override fun onGetWaiterListSuccess(waiterList: List<RoomMemberBean>, onlyUpdateList: Boolean) {
    mWaitingMicroDialog.addWaiters(waiterList)
    mManageWaitersTv.text = ResourceUtils.getStringWithArgs(R.string.room_waiter_count, mWaitingMicroDialog.totalWaiters)
    // The count label always updates; the popup opens only when it is hidden and a full refresh
    // was asked for.
    if (!mWaitingMicroDialog.isShowing && !onlyUpdateList) {
      mWaitingMicroDialog.setPopupGravity(Gravity.TOP)
      mWaitingMicroDialog.showPopupWindow(mSendGiftIv)
    }
  }

  override fun onApplyUpToMicroSuccess(waiterList: List<RoomMemberBean>) {
    ToastHelper.showToast("正在排麦中...")
    mWaitingMicroDialog.addWaiters(waiterList)
    mRoomData.memberRoom.setIsQueueMicro(true)
    updateWaitingMicroStatus()
  }

  override fun onCancelApplyUpToMicroSuccess(waiterList: List<RoomMemberBean>) {
    ToastHelper.showToast("已取消排麦")
    mRoomData.memberRoom.setIsQueueMicro(false)
    updateWaitingMicroStatus()
  }

  override fun onAdministratorChanged(memberRoom: RoomMemberBean, isAdded: Boolean) {
    // Only a seated member has a slot in memberRoomList at its microNum.
    if (memberRoom.isMicro()) {
      mRoomData.memberRoomList[memberRoom.microNum] = memberRoom
    }
    // A change to the current user replaces the local copy and recomputes what this user may do.
    if (memberRoom.memberId == mRoomData.memberRoom.memberId) {
      mRoomData.memberRoom = memberRoom
      updatePermissions()
    }
  }

  override fun onSpecialSeatChanged(microType: Int, memberRoom: RoomMemberBean?, memberRoomList: List<RoomMemberBean>?) {
    when (microType) {
      1 -> {
        if (memberRoomList != null) {
          mSeatData.clear()
          mRoomData.memberRoomList.clear()
          mRoomData.memberRoomList.addAll(memberRoomList)
          mAnchorSeatView.setSeatData(mRoomData.memberRoomList[0])
          // memberRoomList index 0 is the anchor seat and indexes 1 to 8 fill the eight adapter
          // seats, so a list shorter than nine entries throws here after mSeatData has already
          // been cleared.
          for (i in 1..8) {
            mSeatData.add(mRoomData.memberRoomList[i])
          }
          mSeatAdapter.notifyDataSetChanged()
          // Does not stop at the first match, so updatePermissions runs once for each entry
          // holding the current user.
          for (bean in mRoomData.memberRoomList) {
            if (bean.memberId == mRoomData.memberRoom.memberId) {
              mRoomData.memberRoom = bean
              updatePermissions()
            }
          }
        }
      }
      // Types 2 and 4 both replace a single seat.
      2, 4 -> {
        if (memberRoom != null) {
          val micro = memberRoom.microNum
          mRoomData.memberRoomList[micro] = memberRoom
          if (micro == 0) {
            mAnchorSeatView.setSeatData(mRoomData.memberRoomList[0])
          } else {
            // The adapter list is offset by one from the seat number, like the anchor split in
            // onStartSeatCountTime.
            mSeatData[micro - 1] = mRoomData.memberRoomList[micro]
          }
          mSeatAdapter.notifyDataSetChanged()
          if (memberRoom.memberId == mRoomData.memberRoom.memberId) {
            mRoomData.memberRoom = memberRoom
            updatePermissions()
          }
        }
      }
    }
  }

  override fun onUpMicroTypeChanged(isUpMicroAtWill: Boolean) {
    mRoomData.roomBean.setMicroType(isUpMicroAtWill)
    onUpdateRoomInfoSuccess(mRoomData.roomBean)
    // Only users already queued for a seat are told that free seating is now open.
    if (isUpMicroAtWill && mRoomData.memberRoom.isWaitingMicro()) {
      ConfirmDialog.Builder(context)
              .setTitle("温馨提示")
              .setText("房间已被改为自由上麦模式，您可以随意上空麦。")
              .show()
    }
  }

  override fun onRemoveFromRoomMsg(msgBean: ChatMsgBean) {
    ToastHelper.showToast(msgBean.msgContent)
    finishWithoutFloatWindow()
  }

  override fun onChangeSeatMsg(msgBean: ChatMsgBean) {
    onChangeSeatSuccess(msgBean.changeSeatBean.newMemberMicro, msgBean.changeSeatBean.oldMemberMicro)
  }

  override fun onOnlineUserCountMsg(userCount: Long) {
    mUserCountTv.text = ResourceUtils.getStringWithArgs(R.string.room_online_user_count, userCount.toString())
  }

  override fun onSwitchMicroMsg(isOpen: Boolean, microNum: Int) {
    onSwitchMicroSuccess(isOpen, microNum)
  }

}
