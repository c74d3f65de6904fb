package com.syvarix.chatroom.feature.room.view

import android.os.Bundle
import android.os.CountDownTimer
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.GridView
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.britetix.androidlib.dialog.LoadingDialog
import com.britetix.androidlib.fragment.BaseFragment
import com.britetix.androidlib.util.SystemUtil
import com.opensource.svgaplayer.SVGAImageView
import com.syvarix.chatroom.R
import com.syvarix.chatroom.feature.login.model.bean.UserInfo
import com.syvarix.chatroom.feature.mine.skill.adapter.SeatAdapter
import com.syvarix.chatroom.feature.room.ChatRoomContract
import com.syvarix.chatroom.feature.room.adapter.ChatMsgAdapter
import com.syvarix.chatroom.feature.room.dialog.AdministratorDialog
import com.syvarix.chatroom.feature.room.dialog.CountTimeControlDialog
import com.syvarix.chatroom.feature.room.dialog.EmptySeatDialog
import com.syvarix.chatroom.feature.room.dialog.OnMemberClickListener
import com.syvarix.chatroom.feature.room.dialog.RoomMemberDialog
import com.syvarix.chatroom.feature.room.dialog.RoomMenuDialog
import com.syvarix.chatroom.feature.room.dialog.RoomShareDialog
import com.syvarix.chatroom.feature.room.dialog.WaitingMicroDialog
import com.syvarix.chatroom.feature.room.im.IMCallBack
import com.syvarix.chatroom.feature.room.model.bean.EnterRoomBean
import com.syvarix.chatroom.feature.room.model.bean.RoomMemberBean
import com.syvarix.chatroom.feature.room.pop.gift.GiftPopupWindow
import com.syvarix.chatroom.feature.room.pop.gift.queue.GiftHandler
import com.syvarix.chatroom.feature.room.presenter.ChatRoomPresenter
import com.syvarix.chatroom.feature.room.widget.RoomSeatView
import com.syvarix.chatroom.feature.room.widget.ViewHelper

class ChatRoomFragment : BaseFragment(), View.OnClickListener,ChatRoomContract.IView,
        GiftHandler.Callback,OnMemberClickListener,
        OnRoomOperatorListener,
        IMCallBack {

    private lateinit var mRoomNoTv: TextView
    private lateinit var mRoomNameTv: TextView
    private lateinit var mRoomTypeTv: TextView
    private lateinit var mCountTimeTv: TextView
    private lateinit var mRoomMusicIv: ImageView
    private lateinit var mRoomRankTv: TextView
    private lateinit var mUserCountTv: TextView
    private lateinit var mCollectRoomIb: ImageButton
    private lateinit var mRoomIntroduceTv: TextView
    private lateinit var mRoomBackGroundCl: ConstraintLayout
    private lateinit var mOperateMicroTv: TextView
    private lateinit var mManageWaitersTv: TextView

    private lateinit var mHornCb: CheckBox
    private lateinit var mMicroCb: CheckBox
    private lateinit var mSendGiftIv: ImageView

    private lateinit var mScrollToNewMsgTv:TextView
    private lateinit var mInputMsgIv: ImageView

    private lateinit var mGridView: GridView
    private lateinit var mSeatAdapter: SeatAdapter
    private lateinit var mAnchorSeatView: RoomSeatView
    private val mSeatData = ArrayList<RoomMemberBean>()


    private lateinit var mChatMsgRv: RecyclerView
    private lateinit var mChatMsgAdapter: ChatMsgAdapter
    private val mChatMsgData = ArrayList<MultiItemEntity>()

    private lateinit var mPresenter: ChatRoomContract.Presenter

    private lateinit var mShareDialog: RoomShareDialog
    private lateinit var mWaitingMicroDialog: WaitingMicroDialog
    private lateinit var mRoomMenuDialog: RoomMenuDialog
    private lateinit var mEmptySeatDialog: EmptySeatDialog
    private lateinit var mRoomMemberDialog: RoomMemberDialog
    private lateinit var mCountTimeControlDialog:CountTimeControlDialog
    private lateinit var mAdministratorDialog:AdministratorDialog

    private lateinit var mSVGAImageView: SVGAImageView
    private lateinit var mGiftHandler: GiftHandler

    private lateinit var mGiftContainer: FrameLayout
    private lateinit var mGiftPopupWindow: GiftPopupWindow

    /**
     * Stays 0 until a real owner id is stored.
     */
    private var mRoomOwnerId: Long = 0

    private lateinit var mRoomData: EnterRoomBean
    private var isMyRoom = false


    private lateinit var mTimer:CountDownTimer
    /**
     * The status bar is set again every time the page is shown, so changes made by other screens
     * do not carry over.
     */
    override fun onShow(isResume: Boolean) {
        super.onShow(isResume)
        setStatusBar(false)
    }

    companion object {
        private const val GIFT_INTERVAL = 200L

        fun newInstance(roomOwnerId: Long): ChatRoomFragment {
            return ChatRoomFragment().apply {
                val bundle = Bundle()
                bundle.putLong("LONG", roomOwnerId)
                // Ownership is decided once, when the fragment is created, from whoever is logged
                // in at that moment; a later change of user does not update it.
                bundle.putBoolean("BOOLEAN",roomOwnerId == UserInfo.getUserInfo().id )
                arguments = bundle
            }
        }
    }

    private var showFloatWinIfExist = true
    /**
     * Read once, when the fragment is constructed, and may be null if no user is logged in.
     */
    private val mUserInfo: UserInfo? = UserInfo.getUserInfoOrNull()


    override fun setContextView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.chat_room_fragment,container,false)
    }

    override fun onViewInflated(rootView: View) {
        // Pads the placeholder by the status bar height so the content starts below it.
        SystemUtil.setPaddingToStatusBar(
            findViewById<View>(R.id.place_holder)
        )
        // The dialogs are only built when a context is attached; without one they stay
        // uninitialized, and any later use of them throws.
        context?.apply {
            mShareDialog = RoomShareDialog(this,this@ChatRoomFragment)
            mWaitingMicroDialog = WaitingMicroDialog(this, this@ChatRoomFragment)
            mRoomMenuDialog = RoomMenuDialog(this,this@ChatRoomFragment,this@ChatRoomFragment)
            mEmptySeatDialog = EmptySeatDialog(this,this@ChatRoomFragment)
            mRoomMemberDialog = RoomMemberDialog(this,this@ChatRoomFragment)
            mAdministratorDialog = AdministratorDialog(this,this@ChatRoomFragment)
            mCountTimeControlDialog = CountTimeControlDialog(this)
        }

        // The loading dialog is built from context, which may be null here.
        mLoadingDialog = LoadingDialog(context)
        // init data
        mPresenter = ChatRoomPresenter(this)

        mRoomNoTv = findViewById(R.id.tv_room_no)
        mSendGiftIv = findViewById(R.id.ib_gift)
        mRoomNameTv = findViewById(R.id.tv_room_name)
        mRoomTypeTv = findViewById(R.id.tv_room_type)
        mRoomMusicIv = findViewById(R.id.iv_room_music)
        mCountTimeTv = findViewById(R.id.tv_room_count_time)
        mRoomRankTv = findViewById(R.id.tv_room_rank)
        mUserCountTv = findViewById(R.id.tv_online_user_count)
        mCollectRoomIb = findViewById(R.id.ib_collect_room)
        mRoomIntroduceTv = findViewById(R.id.tv_room_introduction)
        mRoomBackGroundCl = findViewById(R.id.cl_container)

        mOperateMicroTv = findViewById(R.id.tv_operate_micro)//操作麦序
        mManageWaitersTv = findViewById(R.id.tv_manage_waiters)

        mSVGAImageView = findViewById(R.id.svga_image_view)
        mGiftContainer = findViewById(R.id.fl_gift)
        // The range 0..8 is inclusive, so nine gift views are added, all centred in the same
        // container.
        for (i in 0..8) {
            val v = ViewHelper.createGiftView(rootView.context)
            mGiftContainer.addView(v, ViewHelper.createCenterParam())
        }

        findViewById<View>(R.id.ib_back)
            .setOnClickListener {
                // Finishes the whole host activity rather than just popping this fragment.
                activity?.finish()
            }

        // 发送消息区
        mHornCb = findViewById(R.id.cb_horn)
        mMicroCb = findViewById(R.id.cb_micro)
        mInputMsgIv = findViewById(R.id.iv_input_msg)
        mInputMsgIv.setOnClickListener(this)

        mUserCountTv.setOnClickListener(this)

        // 房间音乐
        mRoomMusicIv.setOnClickListener(this)
        // 礼物面板
        mSendGiftIv.setOnClickListener(this)
        // 房间贡献值排行榜
        mRoomRankTv.setOnClickListener(this)

        findViewById<View>(R.id.ib_edit_room)
            .setOnClickListener(this@ChatRoomFragment)
        findViewById<View>(R.id.ib_share_room)
            .setOnClickListener {
                // Needs mRoomData to be set first; a tap before the room data arrives throws
                // UninitializedPropertyAccessException.
                mPresenter.doShareRoom(mRoomData.roomBean.id)
            }

        // 麦序操作
        mOperateMicroTv.setOnClickListener {
            // The same button has two jobs: while a mic queue is running it opens the waiting
            // list, otherwise it sends a request to go on the mic.
            if (mRoomData.memberRoom.isWaitingMicro) {// 正在麦序，获取等待上麦列表
                mPresenter.getWaiterList(mRoomData.roomBean.roomNo)
            } else {// 正常上麦操作
                mPresenter.applyUpToMicro(mRoomData.roomBean.roomNo,3)
            }
        }

        // Unlike the button above, this one always opens the waiting list, whatever state the
        // queue is in.
        mManageWaitersTv.setOnClickListener {
            mPresenter.getWaiterList(mRoomData.roomBean.roomNo)
        }
    }
}
