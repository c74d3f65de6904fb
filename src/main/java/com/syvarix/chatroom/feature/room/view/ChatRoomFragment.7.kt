package com.syvarix.chatroom.feature.room.view

import android.os.CountDownTimer
import android.view.View
import android.widget.FrameLayout
import android.widget.GridView
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import com.britetix.androidlib.fragment.BaseFragment
import com.britetix.androidlib.util.ListUtils
import com.britetix.androidlib.util.ResourceUtils
import com.britetix.androidlib.util.TimeUtils
import com.britetix.androidlib.util.toast.ToastHelper
import com.opensource.svgaplayer.SVGAImageView
import com.syvarix.chatroom.R
import com.syvarix.chatroom.common.Role
import com.syvarix.chatroom.feature.mine.skill.adapter.SeatAdapter
import com.syvarix.chatroom.feature.room.ChatRoomContract
import com.syvarix.chatroom.feature.room.dialog.OnMemberClickListener
import com.syvarix.chatroom.feature.room.dialog.WaitingMicroDialog
import com.syvarix.chatroom.feature.room.im.IMCallBack
import com.syvarix.chatroom.feature.room.model.bean.EnterRoomBean
import com.syvarix.chatroom.feature.room.model.bean.GiftBean
import com.syvarix.chatroom.feature.room.model.bean.RoomBean
import com.syvarix.chatroom.feature.room.model.bean.RoomMemberBean
import com.syvarix.chatroom.feature.room.pop.gift.queue.GiftHandler
import com.syvarix.chatroom.feature.room.utils.AnimationUtils
import com.syvarix.chatroom.feature.room.widget.RoomSeatView
import com.syvarix.chatroom.helper.SVGAHelper

/**
 * 聊天室Fragment
 */
class ChatRoomFragment : BaseFragment(), View.OnClickListener, ChatRoomContract.IView,
        GiftHandler.Callback, OnMemberClickListener, OnRoomOperatorListener, IMCallBack {

    /**
     * 房间数据
     */
    private lateinit var mRoomData: EnterRoomBean

    /**
     * 排麦 Button
     */
    private lateinit var mOperateMicroTv: TextView

    /**
     * 房间管理员可管理排麦列表
     */
    private lateinit var mManageWaitersTv: TextView

    /**
     * 礼物容器
     */
    private lateinit var mGiftContainer: FrameLayout

    /**
     * Svga动画
     */
    private lateinit var mSVGAImageView: SVGAImageView

    /**
     * 排麦弹窗
     */
    private lateinit var mWaitingMicroDialog: WaitingMicroDialog

    /**
     * 中心麦位
     */
    private lateinit var mAnchorSeatView: RoomSeatView

    /**
     * 普通麦位Adapter
     */
    private lateinit var mSeatAdapter: SeatAdapter

    private lateinit var mGridView: GridView

    /**
     * 收藏房间
     */
    private lateinit var mCollectRoomIb: ImageButton

    /**
     * 麦位数据
     */
    private val mSeatData = ArrayList<RoomMemberBean>()

    /**
     * 倒计时
     */
    private var mTimer: CountDownTimer? = null

    /**
     * 更新当前用户的上麦类型
     */
    private fun updateUpMicroType() {
        // In at-will mode both buttons are hidden whatever the role.
        if (mRoomData.roomBean.isUpMicroAtWill) {//如果是随意
            mOperateMicroTv.visibility = View.GONE
            mManageWaitersTv.visibility = View.GONE
        } else {
            // Owners and administrators get the waiter count and never the queue button; roles
            // that are none of these leave visibility unchanged.
            if (Role.isRoomOwner(mRoomData.memberRoom.role) || Role.isRoomAdministrator(mRoomData.memberRoom.role)) {//房间主和房间管理员
                mOperateMicroTv.visibility = View.GONE
                mManageWaitersTv.visibility = View.VISIBLE
                mManageWaitersTv.text = ResourceUtils.getStringWithArgs(R.string.room_waiter_count, mRoomData.roomBean.lineMicroCount)
            } else if (Role.isRoomAudience(mRoomData.memberRoom.role)) {//房间观众
                mManageWaitersTv.visibility = View.GONE
                if (!mRoomData.memberRoom.isMicro) {//不在麦上才显示排麦按钮
                    // Label and background are set before the button is shown.
                    updateWaitingMicroStatus()
                    mOperateMicroTv.visibility = View.VISIBLE
                } else {
                    mOperateMicroTv.visibility = View.GONE
                }
            }
        }
        // The dialog gets the role in every branch.
        mWaitingMicroDialog.updateRole(mRoomData.memberRoom.role)
    }

    /**
     * 更新排麦/取消排麦Button
     */
    private fun updateWaitingMicroStatus() {
        if (mRoomData.memberRoom.isWaitingMicro) {
            mOperateMicroTv.text = ResourceUtils.getString(R.string.room_cancel_up_to_micro)
            // Both states use white text; only the label and background differ.
            mOperateMicroTv.setTextColor(ResourceUtils.getColor(R.color.color_white))
            mOperateMicroTv.setBackgroundResource(R.drawable.sel_corner_50_white_bg_radius_100)
        } else {
            mOperateMicroTv.text = ResourceUtils.getString(R.string.room_up_to_micro)
            mOperateMicroTv.setTextColor(ResourceUtils.getColor(R.color.color_white))
            mOperateMicroTv.setBackgroundResource(R.drawable.sel_corner_red_bg_radius_100)
        }
    }

    /**
     * 开始倒计时
     */
    private fun startCountTime() {
        // Ticks every 1000 ms; a remaining time of zero or less goes straight to onFinish.
        mTimer = object : CountDownTimer(mRoomData.roomBean.countDownSurplusTime, 1000L) {
            override fun onFinish() {
                mCountTimeTv.visibility = View.GONE
                // Called once when the local countdown reaches zero, and the countdown text is
                // hidden first.
                mPresenter.editCountTime(mRoomData.roomBean.roomNo, -1, 0L, 3)
                ToastHelper.showToast(ResourceUtils.getStringWithArgs(R.string.room_count_time_finished, "房间"))
            }

            override fun onTick(millisUntilFinished: Long) {
                // The remaining time is written back, so a later timer built from
                // countDownSurplusTime resumes rather than restarting.
                mRoomData.roomBean.countDownSurplusTime = millisUntilFinished
                mCountTimeTv.text = TimeUtils.getRoomTimeFormat(millisUntilFinished)
            }
        }
        mTimer?.start()
    }

    /**
     * Svga礼物
     */
    private fun loadSvgaGift(giftBean: GiftBean) {
        SVGAHelper.loadSvga(mSVGAImageView, giftBean.giftSvgaPath, mGiftContainer)
    }

    /**
     * 普通礼物(多样化)
     */
    private fun loadNormalGift(giftBean: GiftBean) {
        // Nothing is shown when the fragment has no activity or the gift has no receivers.
        activity?.let { activity ->
            if (ListUtils.isNotEmpty(giftBean.receivers)) {
                val layouts = ArrayList<View>()
                val imageViews = ArrayList<ImageView>()
                for (receive in giftBean.receivers) {
                    if (receive.isMicro) {//如果在麦上
                        //进行匹配
                        if (receive.microNum != 0) {//接收人是普通麦位
                            // Every seat whose microNum matches is added, so duplicate seat
                            // numbers or repeated receivers give more than one target.
                            for (index in 0 until mSeatData.size) {
                                val roomMemberBean = mSeatData[index]
                                if (roomMemberBean.microNum == receive.microNum) {
                                    // Child 0 of mGiftContainer is the centre container, so the
                                    // seat at adapter index i uses child i + 1; this assumes the
                                    // container's children follow mSeatData order.
                                    layouts.add(mGiftContainer.getChildAt(index + 1))//GiftContainer的第0个子View是中心容器
                                    //添加目标麦图片的View
                                    imageViews.add(mSeatAdapter.getSeatImageView(index))
                                }
                            }
                        } else {//接收人在主播位
                            imageViews.add(mAnchorSeatView.imageView)
                            //添加中间容器的View
                            layouts.add(mGiftContainer.getChildAt(0))
                        }
                    }
                }

                //如果layouts为空
                if (layouts.isEmpty()) {
                    // When no receiver is on a seat, the animation falls back to the centre
                    // container, so layouts is never empty.
                    layouts.add(mGiftContainer.getChildAt(0))
                }

                // The last argument is true only when no seat image matched, e.g. every receiver
                // is off the mic.
                AnimationUtils.startNormalGiftAnimation(
                        activity,
                        mGridView,
                        layouts,
                        imageViews,
                        giftBean.giftCoverPath,
                        200L,
                        imageViews.isEmpty()
                )
            }
        }
    }

    /**
     * GiftHandler 回调
     */
    override fun loadGiftAnimation(giftBean: GiftBean?): Boolean {
        // A null gift is ignored.
        giftBean?.let {
            if (it.isSvga) {
                loadSvgaGift(it)
            } else {
                loadNormalGift(it)
            }
        }
        // Returns false for every gift, including a null one.
        return false
    }

    /**
     * 初始化房间信息
     */
    private fun initRoomInfo() {
        // The initial room data is drawn through the same path as later updates.
        onUpdateRoomInfoSuccess(mRoomData.roomBean)
        mCollectRoomIb.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Sends the opposite of the current state, so each click toggles.
                mPresenter.collectRoom(!mRoomData.memberRoom.isCollected, mRoomData.roomBean.roomNo)
            }
        })
    }


}
