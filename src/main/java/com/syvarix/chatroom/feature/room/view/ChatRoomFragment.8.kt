package com.syvarix.chatroom.feature.room.view

import android.os.Bundle
import android.os.CountDownTimer
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.AdapterView
import android.widget.GridView
import android.widget.TextView
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.britetix.androidlib.eventbus.Event
import com.britetix.androidlib.eventbus.EventBusManager
import com.britetix.androidlib.fragment.BaseFragment
import com.syvarix.agora.OnUserSpeakingListener
import com.syvarix.chatroom.R
import com.syvarix.chatroom.feature.login.model.bean.UserInfo
import com.syvarix.chatroom.feature.mine.skill.adapter.SeatAdapter
import com.syvarix.chatroom.feature.room.ChatRoomContract
import com.syvarix.chatroom.feature.room.adapter.ChatMsgAdapter
import com.syvarix.chatroom.feature.room.dialog.OnMemberClickListener
import com.syvarix.chatroom.feature.room.dialog.RoomShareDialog
import com.syvarix.chatroom.feature.room.event.EditCountTimeBean
import com.syvarix.chatroom.feature.room.im.IMCallBack
import com.syvarix.chatroom.feature.room.im.IMRoomHelper
import com.syvarix.chatroom.feature.room.model.bean.EnterRoomBean
import com.syvarix.chatroom.feature.room.model.bean.RoomBean
import com.syvarix.chatroom.feature.room.model.bean.RoomMemberBean
import com.syvarix.chatroom.feature.room.pop.gift.GiftPopupWindow
import com.syvarix.chatroom.feature.room.pop.gift.queue.GiftHandler
import com.syvarix.chatroom.feature.room.widget.RoomSeatView
import com.syvarix.chatroom.feature.room.widget.floatingeditor.FloatingEditor
import com.syvarix.chatroom.helper.rtc.RtcHelper
import com.syvarix.chatroom.widget.DividerItemDecoration
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ChatRoomFragment : BaseFragment(), ChatRoomContract.IView, View.OnClickListener, GiftHandler.Callback, OnMemberClickListener, OnRoomOperatorListener, IMCallBack {
    private lateinit var mRoomBackGroundCl: ConstraintLayout //房间背景框
    private lateinit var mChatMsgRv: RecyclerView //消息列表
    private lateinit var mGridView: GridView//座位列表
    private lateinit var mScrollToNewMsgTv: TextView//有新消息提示
    private var mGiftPopupWindow: GiftPopupWindow? = null
    private lateinit var mAnchorSeatView: RoomSeatView//主团座位
    private val mSeatData: MutableList<RoomMemberBean> = ArrayList()//普通团员座位数据
    private lateinit var mSeatAdapter: SeatAdapter//普通团员座位适配器
    private lateinit var mPresenter: ChatRoomContract.Presenter
    private lateinit var mRoomData: EnterRoomBean
    private val mChatMsgData: MutableList<MultiItemEntity> = java.util.ArrayList()//聊天消息数据（消息，礼物，财力，测试等）
    private lateinit var mChatMsgAdapter: ChatMsgAdapter//聊天消息适配器
    private lateinit var mShareDialog: RoomShareDialog

    private var mTimer: CountDownTimer? = null

    private var showFloatWinIfExist = true

    companion object {
        fun newInstance(roomOwnerId: Long): ChatRoomFragment {
            val fragment = ChatRoomFragment()
            val args = Bundle()
            args.putLong("LONG", roomOwnerId)
            // The flag is true only when the current user owns the room.
            args.putBoolean("BOOLEAN", roomOwnerId == UserInfo.getUserInfo().id)
            fragment.arguments = args
            return fragment
        }
    }

    //初始化团员座位列表
    private fun initSeats() {
        mGridView = findViewById(R.id.gv_seats)
        mSeatAdapter = SeatAdapter(context!!, mSeatData)
        mAnchorSeatView = findViewById(R.id.seat_anchor)
        mGridView.adapter = mSeatAdapter
        // Index 0 of memberRoomList is always the anchor seat and indices 1 to 8 fill the grid, so
        // the list needs at least 9 entries or this throws IndexOutOfBoundsException.
        mAnchorSeatView.setSeatData(mRoomData.memberRoomList!![0])
        for (i in 1..8) {
            mSeatData.add(mRoomData.memberRoomList!![i])
        }
        mSeatAdapter.notifyDataSetChanged()
        mAnchorSeatView.setOnClickListener {
            val member = mRoomData.memberRoomList!![0]
            if (member.isEmptySeat) {
                // The anchor seat is index 0, stored the same way as the grid seats.
                mGridView.tag = 0
                mPresenter.getOnlineUserList(mRoomData.roomBean.roomNo,0,mGridView.id)
            } else {
                onMemberClick(mRoomData.memberRoomList!![0].userName!!)
            }
        }
        mGridView.onItemClickListener = AdapterView.OnItemClickListener { parent, view, position, id ->
            val member = mRoomData.memberRoomList!![position + 1]
            if (member.isEmptySeat) {
                // The tag keeps the seat index picked for the empty seat, matching the index
                // passed to the presenter.
                mGridView.tag = position + 1
                mPresenter.getOnlineUserList(mRoomData.roomBean.roomNo,position + 1,mGridView.id)
            } else {
                onMemberClick(mRoomData.memberRoomList!![position + 1].userName!!)
            }
        }
    }


    //初始化房间聊天消息列表
    private fun initRoomChatMsg() {
        mChatMsgAdapter = ChatMsgAdapter(mChatMsgData, this)
        mChatMsgRv = findViewById(R.id.recycleView)
        mChatMsgRv.addItemDecoration(DividerItemDecoration(context))
        mChatMsgRv.layoutManager = LinearLayoutManager(context)
        mChatMsgRv.adapter = mChatMsgAdapter
        mScrollToNewMsgTv = findViewById(R.id.tv_scroll_to_bottom)
        mScrollToNewMsgTv.setOnClickListener {
            mScrollToNewMsgTv.visibility = View.GONE
            mChatMsgRv.scrollToPosition(mChatMsgAdapter.itemCount - 1)
        }
        mChatMsgRv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // The list cannot scroll further down only at the newest message, so the
                // new-message hint is hidden there.
                if (!mChatMsgRv.canScrollVertically(1)) {
                    //滑动到最新消息位置
                    mScrollToNewMsgTv.visibility = View.GONE
                }
            }
        })
    }

    //初始化礼物
    private fun initGiftPopupWindow() {
        mGiftPopupWindow = GiftPopupWindow(context, mRoomBackGroundCl, mRoomData.memberRoomList, object : GiftPopupWindow.OnSendGiftListener {
            override fun onSendGift(giftId: Int, giftNum: Int, receivers: List<RoomMemberBean>) {
                mPresenter.sendGift(mRoomData.roomBean.roomNo,giftId, giftNum, receivers)
            }
        })
    }

    //Rtc声网
    private fun initRtc() {
        RtcHelper.onEnterRoom(mRoomData.roomBean.roomNo, mRoomData.isBroadCaster)
        RtcHelper.setOnUserSpeakingListener(object : OnUserSpeakingListener {
            override fun onUserSpeaking(uid: Long, totalVolume: Int) {
                // Silent reports with zero volume never mark a seat as speaking.
                if (totalVolume > 0) {
                    // uid 为 0 表示自己在说话
                    if (uid == 0L) {
                        if (mRoomData.memberRoom.isMicro) {
                            // The activity is null once detached, and then the update is skipped.
                            activity?.runOnUiThread {
                                mAnchorSeatView.showSpeaking(mRoomData.memberRoom)
                                mSeatAdapter.showSpeaking(mRoomData.memberRoom)
                            }
                            return
                        }
                    }
                    for (member in mRoomData.memberRoomList) {
                        if (member.memberId == uid) {
                            activity?.runOnUiThread {
                                mAnchorSeatView.showSpeaking(member)
                                mSeatAdapter.showSpeaking(member)
                            }
                        }
                    }
                }
            }
        })
        updatePermissions(true)
    }

    /**
     * Returns false when back only closed the gift popup, and true when the screen may handle back
     * itself.
     */
    fun onBackPressed(): Boolean{
        mGiftPopupWindow?.let {
            if (it.isShowing) {
                it.dismiss()
                return false
            }
        }
        return true
    }

    override fun onDestroyView() {
        super.onDestroyView()
        mTimer?.cancel()
        FloatingEditor.release()
        IMRoomHelper.onLeaveRoom()
        // The speaking listener is cleared so voice callbacks stop updating seat views after they
        // are gone.
        RtcHelper.setOnUserSpeakingListener(null)
        mShareDialog.unRegister()
        GiftHandler.getInstance().stopLooper()
        // A non-null popup means the room data was loaded, so mRoomData is set when it is read
        // below; finishWithoutFloatWindow clears the flag to skip this.
        if (showFloatWinIfExist && mGiftPopupWindow != null){ //弹出悬浮窗
            EventBusManager.postEvent("SHOW_FLOAT_CHAT_ROOM", mRoomData.roomBean)
        }
    }

    fun finishWithoutFloatWindow(){
        EventBusManager.postEvent("DISMISS_FLOAT_CHAT_ROOM")
        // This is set before finish so that onDestroyView, which runs later, sees false and posts
        // no float window.
        showFloatWinIfExist = false
        activity?.finish()
    }

    /**
     * MAIN mode runs this handler on the main thread, so it may touch views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun onEvent(event: Event) {
        when (event.name) {
            "VERIFY_PWD_SUCCESS" -> {
                // The event data must be of the matching type, or the cast throws
                // ClassCastException.
                onEnterRoomSuccess(event.data as EnterRoomBean)
            }
            "UPDATE_ROOM_INFO" -> {
                onUpdateRoomInfoSuccess(event.data as RoomBean)
            }
            "EDIT_COUNT_TIME"  -> {
                val bean = event.data as EditCountTimeBean
                mPresenter.editCountTime(mRoomData.roomBean.roomNo,bean.microNum,bean.countDownTime,bean.operateType)
            }
        }

    }





}
