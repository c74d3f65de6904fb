/*
 * Runs a voice chat room screen. It enters a room through the presenter and keeps a local copy of
 * that room in mRoomData, updated from presenter results and from the IM callbacks (the on…Msg
 * methods), which often reuse the same handlers. That state is shown on the header, the anchor
 * seat plus eight grid seats, the chat list, the gift animation layer, and the RTC speaker and
 * microphone toggles. Seats are held twice: memberRoomList is indexed by mic number, with 0 as the
 * anchor, and mSeatData holds mics 1 to 8 for the grid adapter at index mic number minus one.
 * Almost every handler reads the lateinit mRoomData, so they work only after onEnterRoomSuccess
 * has run. onDestroyView stops the timer, IM room, speaking listener and gift looper.
 */
package com.syvarix.chatroom.feature.room.view

import android.os.Bundle
import android.os.CountDownTimer
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.FrameLayout
import android.widget.GridView
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import com.britetix.androidlib.dialog.LoadingDialog
import com.britetix.androidlib.eventbus.Event
import com.britetix.androidlib.eventbus.EventBusManager
import com.britetix.androidlib.fragment.BaseFragment
import com.britetix.androidlib.fragment.SupportFragmentManager
import com.britetix.androidlib.util.ListUtils
import com.britetix.androidlib.util.LogUtils
import com.britetix.androidlib.util.ResourceUtils
import com.britetix.androidlib.util.StringUtils
import com.britetix.androidlib.util.SystemUtil
import com.britetix.androidlib.util.TimeUtils
import com.britetix.androidlib.util.imageloader.ImageLoadUtils
import com.britetix.androidlib.util.toast.ToastHelper
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.opensource.svgaplayer.SVGAImageView
import com.syvarix.agora.OnUserSpeakingListener
import com.syvarix.chatroom.R
import com.syvarix.chatroom.common.Role
import com.syvarix.chatroom.dialog.ConfirmDialog
import com.syvarix.chatroom.feature.Navigator
import com.syvarix.chatroom.feature.login.model.bean.UserInfo
import com.syvarix.chatroom.feature.login.view.LoginActivity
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
import com.syvarix.chatroom.feature.room.event.EditCountTimeBean
import com.syvarix.chatroom.feature.room.im.IMCallBack
import com.syvarix.chatroom.feature.room.im.IMRoomHelper
import com.syvarix.chatroom.feature.room.model.bean.ChatMsgBean
import com.syvarix.chatroom.feature.room.model.bean.EnterRoomBean
import com.syvarix.chatroom.feature.room.model.bean.GiftBean
import com.syvarix.chatroom.feature.room.model.bean.OutOfMicroBean
import com.syvarix.chatroom.feature.room.model.bean.RoomBean
import com.syvarix.chatroom.feature.room.model.bean.RoomMemberBean
import com.syvarix.chatroom.feature.room.pop.gift.GiftPopupWindow
import com.syvarix.chatroom.feature.room.pop.gift.queue.GiftHandler
import com.syvarix.chatroom.feature.room.presenter.ChatRoomPresenter
import com.syvarix.chatroom.feature.room.utils.AnimationUtils
import com.syvarix.chatroom.feature.room.view.music.MusicPlayFragment
import com.syvarix.chatroom.feature.room.widget.RoomSeatView
import com.syvarix.chatroom.feature.room.widget.ViewHelper
import com.syvarix.chatroom.feature.room.widget.floatingeditor.EditorCallback
import com.syvarix.chatroom.feature.room.widget.floatingeditor.FloatingEditor
import com.syvarix.chatroom.feature.web.WebUrls
import com.syvarix.chatroom.helper.SVGAHelper
import com.syvarix.chatroom.helper.rtc.RtcHelper
import com.syvarix.chatroom.model.bean.ShareBean
import com.syvarix.chatroom.utils.MapUtils
import com.syvarix.chatroom.widget.DividerItemDecoration
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The fragment acts as the presenter's view, the gift queue callback, the member and
 * room-operation listener for the dialogs, and the IM callback. The same instance is therefore
 * handed to each dialog and helper as its listener.
 */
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
    /**
     * Adapter for the eight grid seats. It is built in initSeats over mSeatData, so every slot
     * write to mSeatData must be followed by notifyDataSetChanged to show on screen.
     */
    internal lateinit var mSeatAdapter: SeatAdapter
    /**
     * View for mic 0. It is kept apart from the grid, so every seat update branches on microNum ==
     * 0 to choose this view or the adapter.
     */
    internal lateinit var mAnchorSeatView: RoomSeatView
    /**
     * Grid seats for mics 1 to 8, stored at index mic number minus one; for example, mic 5 lives
     * at index 4. initSeats fills it with eight entries, and later handlers overwrite slots in
     * place rather than add.
     */
    private val mSeatData = ArrayList<RoomMemberBean>()


    private lateinit var mChatMsgRv: RecyclerView
    private lateinit var mChatMsgAdapter: ChatMsgAdapter
    /**
     * Backing list of the chat adapter. onScreenMsg only appends to it and nothing removes
     * entries, so it grows for the life of the view.
     */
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
    /**
     * Stays null until initGiftPopupWindow runs inside onEnterRoomSuccess. onDestroyView therefore
     * uses a non-null value as proof that the room was entered and mRoomData is set.
     */
    private var mGiftPopupWindow: GiftPopupWindow? = null

    /**
     * Read from the "LONG" argument. It is also passed to VerifyPwdFragment when entering fails
     * with code 618.
     */
    private var mRoomOwnerId: Long = 0

    /**
     * Current room state, replaced whole on each successful entry and patched field by field by
     * the handlers below. Reading it before onEnterRoomSuccess throws, because it is lateinit.
     */
    internal lateinit var mRoomData: EnterRoomBean
    /**
     * Read from the "BOOLEAN" argument. It decides between enterMyRoom and enterOtherRoom in
     * initData.
     */
    private var isMyRoom = false


    /**
     * Only timer for the room countdown. startCountTime cancels the old one before building a new
     * one, so two timers never tick against the same text view.
     */
    private var mTimer: CountDownTimer? = null
    override fun onShow(isResume: Boolean) {
        super.onShow(isResume)
        setStatusBar(false)
    }

    companion object {
        private const val GIFT_INTERVAL = 200L

        /**
         * Stores the owner id and whether that id equals the current user's id. For example, owner
         * 42 opened by user 42 stores BOOLEAN true, and initData then calls enterMyRoom without an
         * id.
         */
        fun newInstance(roomOwnerId: Long): ChatRoomFragment {
            return ChatRoomFragment().apply {
                val bundle = Bundle()
                bundle.putLong("LONG", roomOwnerId)
                bundle.putBoolean("BOOLEAN",roomOwnerId == UserInfo.getUserInfo().id )
                arguments = bundle
            }
        }
    }

    /**
     * Cleared only by finishWithoutFloatWindow. That stops onDestroyView from posting the
     * show-floating-window event after a removal from the room.
     */
    private var showFloatWinIfExist = true
    /**
     * Captured once when the fragment is built. It is null for a user who is not logged in, which
     * is why input, balance updates and sender comparisons check it first.
     */
    private val mUserInfo: UserInfo? = UserInfo.getUserInfoOrNull()


    override fun setContextView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.chat_room_fragment,container,false)
    }

    /**
     * Builds the dialogs and the presenter, finds the header and action views, and wires their
     * clicks. Seats, the chat list, the gift popup and RTC are bound later in onEnterRoomSuccess,
     * because they need room data.
     */
    override fun onViewInflated(rootView: View) {
        SystemUtil.setPaddingToStatusBar(
            findViewById<View>(R.id.place_holder)
        )
        context?.apply {
            // Each dialog gets the fragment as its listener, so dialog actions come back through
            // the OnRoomOperatorListener and OnMemberClickListener overrides in this class.
            mShareDialog = RoomShareDialog(this,this@ChatRoomFragment)
            mWaitingMicroDialog = WaitingMicroDialog(this, this@ChatRoomFragment)
            mRoomMenuDialog = RoomMenuDialog(this,this@ChatRoomFragment,this@ChatRoomFragment)
            mEmptySeatDialog = EmptySeatDialog(this,this@ChatRoomFragment)
            mRoomMemberDialog = RoomMemberDialog(this,this@ChatRoomFragment)
            mAdministratorDialog = AdministratorDialog(this,this@ChatRoomFragment)
            mCountTimeControlDialog = CountTimeControlDialog(this)
        }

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
        // Adds nine gift views, one per seat. Child 0 is the center target used for the anchor,
        // and children 1 to 8 match grid indexes 0 to 7; loadNormalGift relies on that offset of
        // one.
        for (i in 0..8) {
            val v = ViewHelper.createGiftView(rootView.context)
            mGiftContainer.addView(v, ViewHelper.createCenterParam())
        }

        findViewById<View>(R.id.ib_back)
            .setOnClickListener {
                // Finishing the activity leaves showFloatWinIfExist true, so onDestroyView may
                // post the floating-window event.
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
                mPresenter.doShareRoom(mRoomData.roomBean.id)
            }

        // 麦序操作
        mOperateMicroTv.setOnClickListener {
            // While the user waits in the mic queue, the same button opens the waiter list.
            // Otherwise it applies to go on mic, passing mic type 3.
            if (mRoomData.memberRoom.isWaitingMicro) {// 正在麦序，获取等待上麦列表
                mPresenter.getWaiterList(mRoomData.roomBean.roomNo)
            } else {// 正常上麦操作
                mPresenter.applyUpToMicro(mRoomData.roomBean.roomNo,3)
            }
        }

        mManageWaitersTv.setOnClickListener {
            // Owners and administrators see this button (see updateUpMicroType). It fetches the
            // queue, and the result arrives in onGetWaiterListSuccess.
            mPresenter.getWaiterList(mRoomData.roomBean.roomNo)
        }
    }


    override fun initData() {
        setStatusBar(false)
        // Registers with the shared GiftHandler and starts its looper, so queued gifts come back
        // through loadGiftAnimation. onDestroyView stops the looper and removes this callback.
        mGiftHandler = GiftHandler.getInstance().addCallback(this)
        mGiftHandler.startLooper()
        arguments?.let {
            mRoomOwnerId = it.getLong("LONG")
            isMyRoom = it.getBoolean("BOOLEAN")
        }
        // The presenter answers with onEnterRoomSuccess or onEnterRoomFailed.
        if (isMyRoom) mPresenter.enterMyRoom() else mPresenter.enterOtherRoom(mRoomOwnerId)
    }

    /**
     * Handles every view registered with setOnClickListener(this). Views with their own lambdas
     * never reach this method.
     */
    override fun onClick(v: View?) {
        v ?: return
        when (v.id) {
            // The popup is created only after entering the room, so this assumes the gift button
            // is tapped after onEnterRoomSuccess.
            R.id.ib_gift -> mGiftPopupWindow!!.show()

            R.id.iv_input_msg -> {
                // A user who is not logged in is sent to login instead of opening the editor.
                if (null == mUserInfo) {
                    LoginActivity.startActivity(v.context)
                    return
                }
                // Only the room owner may write while chat is closed. Administrators are refused
                // here like everyone else.
                if (!Role.isRoomOwner(mRoomData.memberRoom.role) && !mRoomData.roomBean.isOpenChat) {
                    ToastHelper.showToast(R.string.room_chat_msg_close_tip)
                    return
                }

                FloatingEditor.openEditor(context, object : EditorCallback {
                    override fun onSubmit(s: String) {
                        // The sender's room role is sent with the text.
                        IMRoomHelper.sendRoomMsg(s, mRoomData.memberRoom.role)
                    }
                })
            }

            R.id.iv_room_music -> SupportFragmentManager.Builder(this)
                    .setAnimation(true)
                    .setFragment(MusicPlayFragment.newInstance())
                    .setContainerViewId(R.id.container)
                    .build().startFragment(true)

            // Seat -1 ties the list to no seat. The view id routes the response to the member list
            // branch of onGetOnlineUserListSuccess.
            R.id.tv_online_user_count -> mPresenter.getOnlineUserList(mRoomData.roomBean.roomNo, -1, v.id)

            R.id.tv_room_rank -> {
                val params = MapUtils.getEmptyMap().apply {
                    // A user who is not logged in gets an empty token in the rank page parameters.
                    put("token", mUserInfo?.token ?: "")
                    put("roomNo", mRoomData.roomBean.roomNo)
                }
                Navigator.startWebViewActivity(v.context, WebUrls.getRoomRankUrl(params))
            }

            R.id.ib_edit_room -> {
                // The menu gets the current role and room, so its options can depend on the user's
                // permissions.
                mRoomMenuDialog.show(mRoomData.memberRoom.role, mRoomData.roomBean)
            }

            else -> {

            }
        }
    }

    override fun onSendGift(memberBean: RoomMemberBean) {
        // Forwards the member chosen in a dialog to the gift popup. Nothing happens if the popup
        // does not exist yet.
        mGiftPopupWindow?.sendGiftToCertainMember(memberBean)
    }

    /**
     * 进入房间成功
     */
    override fun onEnterRoomSuccess(room: EnterRoomBean) {
        // Must be assigned first, because every init call below reads mRoomData. initRtc runs last
        // because its updatePermissions call uses the seat list, the toggles and the waiting
        // dialog.
        mRoomData = room
        // 设置房间背景
        ImageLoadUtils.getInstance().loadCustomView(mRoomBackGroundCl, room.roomBean.roomBackground)
        //更新用户余额
        mUserInfo?.let {
            // The server-side balance from the entry response is written to the stored user, so
            // other screens see the same coin count.
            mUserInfo.balance = room.memberRoom.balance
            mUserInfo.save()
        }
        // Joins the IM room by its chat room id as a string. Incoming room messages then reach the
        // on…Msg overrides of this fragment.
        IMRoomHelper.enterRoom(room.roomBean.chatroomId.toString(), this)
        initRoomInfo()
        initSeats()
        initRoomChatMsg()
        initGiftPopupWindow()
        initRtc()
    }

    /**
     * 开启/关闭房间聊天
     */
    override fun switchChat(isOpen: Boolean) {
        // Only forwards the request. The visible change happens in onSwitchChatMsg once the change
        // comes back.
        mPresenter.switchChat(isOpen, mRoomData.roomBean.roomNo)
    }

    /**
     * 关注/取关用户
     */
    override fun onFollowUser(memberId: Long, isFollow: Boolean) {
        mPresenter.onFollowUser(memberId, isFollow)
    }

    /**
     * 查找在线用户
     */
    override fun onSearchOnlineUser(content: String) {
        // Search text plus seat -1, routed by view id to the member list dialog, like a tap on the
        // online count.
        mPresenter.getOnlineUserList(mRoomData.roomBean.roomNo, content, -1, R.id.tv_online_user_count)
    }

    /**
     * 上麦
     */
    override fun onUpToMicro(seatNum: Int, userName: String?) {
        // With no user chosen, it fetches the online list for this seat so someone can be picked.
        // The selection comes back here with a name.
        userName ?: run {
            mPresenter.getOnlineUserList(mRoomData.roomBean.roomNo, seatNum, R.id.tv_online_user_count)
            return@onUpToMicro
        }
        // 不能自由上麦且点击的不是快速上麦（-1），但本人身份为观众或游客时，需要申请上麦
        if (!mRoomData.roomBean.isUpMicroAtWill && seatNum != -1
                && !Role.isRoomOwner(mRoomData.memberRoom.role)
                && !Role.isRoomAdministrator(mRoomData.memberRoom.role)) {
            mPresenter.applyUpToMicro(mRoomData.roomBean.roomNo, mRoomData.memberRoomList[seatNum].microType)
        } else {
            mPresenter.upToMicro(mRoomData.roomBean.roomNo, userName, seatNum)
        }
    }

    /**
     * 下麦
     */
    override fun onOutToMicro(seatNum: Int, userName: String?) {
        // A null name sends nothing.
        userName?.let {
            mPresenter.outOfMicro(mRoomData.roomBean.roomNo, it, seatNum)
        }
    }

    /**
     * 换麦
     */
    override fun onChangeSeat(seatNum: Int) {
        mPresenter.changeSeat(mRoomData.roomBean.roomNo, seatNum)
    }

    /**
     * 开始计时
     */
    override fun onStartCountTime(seatNum: Int, time: Long) {
        // Seat -1 marks the room-wide countdown, the same convention the timer's onFinish uses.
        if (-1 != seatNum) {
            // 座位计时
            mPresenter.startSeatCountTime(mRoomData.roomBean.roomNo, seatNum, time)
        } else {
            // 房间计时
            mPresenter.startRoomCountTime(mRoomData.roomBean.roomNo, time)
        }
    }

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
        // The dialog receives both the tapped member and the viewer's own membership, so it can
        // compare the two.
        mAdministratorDialog.updateData(roomMemberBean, mRoomData.memberRoom).show()
    }

    override fun onGetOnlineUserListSuccess(
        viewId: Int,
        seatNum: Int,
        memberList: ArrayList<RoomMemberBean>
    ) {
        // The viewId is whatever the caller passed to getOnlineUserList. gv_seats comes from seat
        // taps in initSeats; tv_online_user_count comes from the count label, search and
        // onUpToMicro.
        when (viewId) {
            R.id.gv_seats -> {
                //点击座位后展示座位弹窗
                onOnlineUserCountMsg(memberList.size.toLong())
                // The tapped mic number was stored in the grid's tag by the seat click listener.
                // For example, tag 3 shows memberRoomList[3], and tag 0 shows the anchor view's
                // data.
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
            // The list size also refreshes the online count label.
            R.id.tv_online_user_count -> {
                //当前房间在线用户列表
                mRoomMemberDialog.updateData(memberList, seatNum).show()
                onOnlineUserCountMsg(memberList.size.toLong())
            }
        }
    }

    /**
     * Writes both seats back. For example, a move from mic 2 to mic 5 updates memberRoomList[5]
     * and [2], and mSeatData[4] and [1].
     */
    override fun onChangeSeatSuccess(
        newSeat: RoomMemberBean,
        oldSeat: RoomMemberBean
    ) {
        // Only the current user's own move changes memberRoom and re-syncs the toggles.
        if (mUserInfo != null && newSeat.memberId == mUserInfo.id) {
            mRoomData.memberRoom = newSeat
            updatePermissions()
        }
        mRoomData.memberRoomList[newSeat.microNum] = newSeat
        mRoomData.memberRoomList[oldSeat.microNum] = oldSeat
        mSeatData[newSeat.microNum - 1] = newSeat
        mSeatData[oldSeat.microNum - 1] = oldSeat
        mSeatAdapter.notifyDataSetChanged()
        mGiftPopupWindow?.notifySeatViewChanged(mRoomData.memberRoomList)
    }

    /**
     * Used for the user's own success and for the seat message in onUpToSeatMsg. Only the matching
     * member replaces memberRoom.
     */
    override fun onUpToMicroSuccess(microNo: Int, roomMemberBean: RoomMemberBean) {
        //用户申请上麦成功后调用

        if (roomMemberBean.memberId == mRoomData.memberRoom.memberId) {
            mRoomData.memberRoom = roomMemberBean
            updatePermissions()
        }
        mRoomData.memberRoomList[microNo] = roomMemberBean
        // Mic 0 goes to the anchor view; other mics go to the grid slot microNo minus one.
        if (microNo == 0) {
            mAnchorSeatView.seatData = roomMemberBean
        } else {
            mSeatData[microNo - 1] = roomMemberBean
            mSeatAdapter.notifyDataSetChanged()
        }
        // The gift popup receives the updated seat list, so its receiver choices follow seat
        // changes.
        mGiftPopupWindow?.notifySeatViewChanged(mRoomData.memberRoomList)
    }

    override fun onOutOfMicroSuccess(microNo: Int, outOfMicroBean: OutOfMicroBean) {
        // memberMicro is the seat after leaving, and memberRoom is the person who left. Only the
        // second is compared with the current user.
        mRoomData.memberRoomList[microNo] = outOfMicroBean.memberMicro

        if (outOfMicroBean.memberRoom.memberId == mRoomData.memberRoom.memberId) {
            mRoomData.memberRoom = outOfMicroBean.memberRoom
            updatePermissions()
        }
        if (microNo == 0) {
            // When the anchor seat changes, permissions are refreshed whatever member left.
            mAnchorSeatView.seatData = outOfMicroBean.memberMicro
            updatePermissions()
        } else {
            mSeatData[microNo - 1] = outOfMicroBean.memberMicro
            mSeatAdapter.notifyDataSetChanged()
        }
        mGiftPopupWindow?.notifySeatViewChanged(mRoomData.memberRoomList)
    }

    /**
     * Runs both for the user's own gift and, through onSendGiftMsg, for gifts from others.
     */
    override fun onSendGiftSuccess(senderId: Long, balance: Long, giftId: Int, receivers: List<RoomMemberBean>) {
        //赠送礼物成功后调用
        if (mUserInfo != null && senderId == mUserInfo.id) {
            mGiftPopupWindow!!.refreshMyCoin(balance)
        }
        // Gift ids unknown to the popup are not animated. Known ones get their receivers attached
        // and are queued in GiftHandler, which later calls loadGiftAnimation.
        var giftBean = mGiftPopupWindow!!.getGiftBeanById(giftId)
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
        // Stores the flag, so the collect button's next tap sends the opposite value.
        mRoomData.memberRoom.setIsCollect(isCollect)
        mCollectRoomIb.setImageResource(
            if (isCollect)
                R.drawable.icon_room_collect_selected
            else R.drawable.icon_room_collect_normal
        )
    }


    /**
     * Also called from initRoomInfo, the "UPDATE_ROOM_INFO" event and onUpMicroTypeChanged. It
     * redraws the whole header from roomBean each time.
     */
    override fun onUpdateRoomInfoSuccess(roomBean: RoomBean) {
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
            // Shows the stored remaining time right away. The timer is started only when the
            // countdown is not paused, so a paused countdown stays frozen at this text.
            mCountTimeTv.text = TimeUtils.getRoomTimeFormat(roomBean.countDownSurplusTime)
            //开启计时器
            if (!roomBean.isPauseCountDown) {
                onStartRoomCountTime(roomBean.countDownSurplusTime)
            }
        } else {// 隐藏计时器
            mCountTimeTv.visibility = View.GONE
        }
        // The listener is replaced on every call, so the dialog always receives the latest
        // roomBean. Seat -1 marks the room countdown.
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
            // The introduction label is shown only when the text is non-empty; otherwise it is
            // hidden.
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
        // Runs last because it reads both roomBean.isUpMicroAtWill and the role just used above.
        updateUpMicroType()
    }

    override fun onSwitchFollowSuccess(memberId: Long, isFollow: Boolean) {
        mAdministratorDialog.updateFollowStatus(memberId, isFollow, true)
    }

    override fun onSwitchLockMicroSuccess(isOpen: Boolean, microNo: Int) {
        (mRoomData.memberRoomList[microNo] as RoomMemberBean).setIsUnLockMicro(isOpen)
        mSeatAdapter.notifyDataSetChanged()
        ToastHelper.showToast(
            if (isOpen) "${microNo}号麦位已被解锁"
            else "${microNo}号麦位已被锁定"
        )
    }

    /**
     * On success only the stored flag changes. The checkbox and RTC were already switched by the
     * listener before the request.
     */
    override fun onSwitchHornResult(isOpen: Boolean, isSuccessFul: Boolean) {
        if (isSuccessFul) {
            mRoomData.memberRoom.setIsOpenHorn(isOpen)
        } else {
            // On failure the listener is detached, so setting isChecked does not send another
            // request. Then RTC and the checkbox are put back to the stored flag. Example: the
            // user turns the horn off, the server refuses, the stored value is still true, so the
            // speaker goes back on and the box is checked again.
            mHornCb.setOnCheckedChangeListener(null)
            RtcHelper.switchHorn(mRoomData.memberRoom.isOpenHorn)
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
        // The anchor view keeps its own seatData and closed-mic display, so mic 0 is updated there
        // as well as in the list.
        if (microNo == 0) {//主播麦位
            mAnchorSeatView.setIsCloseMicro(!isOpen)
            mAnchorSeatView.seatData.setIsOpenMicro(isOpen)
        }
        (mRoomData.memberRoomList[microNo] as RoomMemberBean).setIsOpenMicro(isOpen)
        mSeatAdapter.notifyDataSetChanged()
        // The toast and permission refresh run only when the switched mic is the one the current
        // user holds.
        if (mRoomData.memberRoom.isMicro &&
            microNo == mRoomData.memberRoom.microNum
        ) {
            mRoomData.memberRoom.setIsOpenMicro(isOpen)
            ToastHelper.showToast(
                if (isOpen) "已开麦" else "已闭麦"
            )
            updatePermissions()
        }
    }

    /**
     * Rolls back only the current user's own mic. The checkbox goes to the opposite of the
     * requested state, and RTC follows it with the listener detached.
     */
    override fun onSwitchMicroFailed(isOpen: Boolean, roomNo: String, microNo: Int) {
        if (mRoomData.memberRoom.isMicro &&
            microNo == mRoomData.memberRoom.microNum
        ) {
            mMicroCb.setOnCheckedChangeListener(null)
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
            // Code 618 opens VerifyPwdFragment over the room. Its success comes back as the
            // "VERIFY_PWD_SUCCESS" event.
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
                // Any other code leaves the screen through the activity's back handling.
                this@ChatRoomFragment.activity!!.onBackPressed()
            }
        }
    }

    override fun onGetShareInfoSuccess(shareBean: ShareBean) {
        mShareDialog.show(mRoomData.roomBean.roomNo, shareBean)
    }

  /**
   * Marks the room countdown as open with status 1 and the given milliseconds, then starts the
   * shared timer.
   */
  override fun onStartRoomCountTime(countDownTime: Long) {
    mCountTimeTv.visibility = View.VISIBLE
    mRoomData.roomBean.setIsOpenCountDown(true)
    mRoomData.roomBean.countDownSurplusTime = countDownTime
    mRoomData.roomBean.setCountDownStatus(1)
    startCountTime()
  }

  override fun onStartSeatCountTime(microNum: Int, countDownTime: Long) {
    // Mic 0 uses the anchor view; mic n uses grid position n minus one.
    if (microNum == 0) {
      mAnchorSeatView.startCountTime(countDownTime)
    } else {
      mSeatAdapter.startCountTime(microNum - 1, countDownTime)
    }
  }

  /**
   * Status 1 restarts the countdown from surplusTime, status 2 stops the timer but keeps the
   * remaining time, and status 3 stops it and hides the room label. Other values only store the
   * status.
   */
  override fun onEditCountTimeSuccess(isRoom: Boolean, microNum: Int, countDownStatus: Int, surplusTime: Long) {
    if (isRoom) {
      mRoomData.roomBean.setCountDownStatus(countDownStatus)
      when (countDownStatus) {
        1 -> {
          mRoomData.roomBean.countDownSurplusTime = surplusTime
          startCountTime()
          ToastHelper.showToast("已开启倒计时。")
        }
        2 -> {
          mTimer?.cancel()
          mRoomData.roomBean.countDownSurplusTime = surplusTime
          ToastHelper.showToast("已暂停倒计时。")
        }
        3 -> {
          mTimer?.cancel()
          mCountTimeTv.visibility = View.GONE
          // The room toast is shown only while remaining time is above zero.
          if (mRoomData.roomBean.countDownSurplusTime > 0) {
            ToastHelper.showToast("已关闭倒计时。")
          }
        }
      }
    } else {
      // Exceptions from the seat lookup or the status update are only logged, so the caller sees
      // no failure.
      try {
        val seatView = if (microNum == 0) mAnchorSeatView else mSeatAdapter.getSeatView(microNum - 1)
        seatView.seatData.setCountDownStatus(countDownStatus)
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
    // Waiters are handed to the dialog, and the label shows the dialog's total count.
    mWaitingMicroDialog.addWaiters(waiterList)
    mManageWaitersTv.text = ResourceUtils.getStringWithArgs(R.string.room_waiter_count, mWaitingMicroDialog.getTotalWaiters())
    // With onlyUpdateList true, the counts refresh without opening the popup. The popup is
    // anchored above the gift button.
    if (!mWaitingMicroDialog.isShowing && !onlyUpdateList) {
      mWaitingMicroDialog.setPopupGravity(Gravity.TOP)
      mWaitingMicroDialog.showPopupWindow(mSendGiftIv)
    }
  }

  override fun onApplyUpToMicroSuccess(waiterList: List<RoomMemberBean>) {
    ToastHelper.showToast("正在排麦中...")
    mWaitingMicroDialog.addWaiters(waiterList)
    // Queue membership is set locally, so updateWaitingMicroStatus switches the button to its
    // cancel form.
    mRoomData.memberRoom.setIsQueueMicro(true)
    updateWaitingMicroStatus()
  }

  override fun onCancelApplyUpToMicroSuccess(waiterList: List<RoomMemberBean>) {
    ToastHelper.showToast("已取消排麦")
    mRoomData.memberRoom.setIsQueueMicro(false)
    updateWaitingMicroStatus()
  }

  override fun onAdministratorChanged(memberRoom: RoomMemberBean, isAdded: Boolean) {
    // Only members on a mic have a seat to update. Mic 0 goes to the anchor view, and other mics
    // go to grid slot microNum minus one.
    if (memberRoom.isMicro()) {
      mRoomData.memberRoomList[memberRoom.microNum] = memberRoom
      if (memberRoom.microNum == 0) {
        mAnchorSeatView.seatData = memberRoom
      } else {
        mSeatData[memberRoom.microNum - 1] = memberRoom
        mSeatAdapter.notifyDataSetChanged()
      }
    }
    // When the changed member is the current user, their new role drives the toggles and mic
    // buttons.
    if (memberRoom.memberId == mRoomData.memberRoom.memberId) {
      mRoomData.memberRoom = memberRoom
      updatePermissions()
    }
  }

  override fun onSpecialSeatChanged(microType: Int, memberRoom: RoomMemberBean?, memberRoomList: List<RoomMemberBean>?) {
    // Type 1 replaces the whole seat list; types 2 and 4 replace one seat. Other types are
    // ignored.
    when (microType) {
      1 -> {
        if (memberRoomList != null) {
          mSeatData.clear()
          mRoomData.memberRoomList.clear()
          mRoomData.memberRoomList.addAll(memberRoomList)
          mAnchorSeatView.setSeatData(mRoomData.memberRoomList[0])
          // Expects at least nine entries, mic 0 plus mics 1 to 8, the same as initSeats.
          for (i in 1..8) {
            mSeatData.add(mRoomData.memberRoomList[i])
          }
          mSeatAdapter.notifyDataSetChanged()
          // Finds the current user in the new list to pick up their seat and role.
          for (bean in mRoomData.memberRoomList) {
            if (bean.memberId == mRoomData.memberRoom.memberId) {
              mRoomData.memberRoom = bean
              updatePermissions()
            }
          }
        }
      }
      2, 4 -> {
        if (memberRoom != null) {
          val micro = memberRoom.microNum
          // Writes the single seat into memberRoomList, then into the anchor view or grid slot
          // micro minus one.
          mRoomData.memberRoomList[micro] = memberRoom
          if (micro == 0) {
            mAnchorSeatView.setSeatData(mRoomData.memberRoomList[0])
          } else {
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
    // Stores the new mode, then redraws the header, which also updates the mic buttons.
    mRoomData.roomBean.setMicroType(isUpMicroAtWill)
    onUpdateRoomInfoSuccess(mRoomData.roomBean)
    // Only users still waiting in the queue get the confirm dialog when the room switches to free
    // mic.
    if (isUpMicroAtWill && mRoomData.memberRoom.isWaitingMicro()) {
      ConfirmDialog.Builder(context)
              .setTitle("温馨提示")
              .setText("房间已被改为自由上麦模式，您可以随意上空麦。")
              .show()
    }
  }

  override fun onRemoveFromRoomMsg(msgBean: ChatMsgBean) {
    ToastHelper.showToast(msgBean.msgContent)
    // Removal skips the floating window that onDestroyView would otherwise post.
    finishWithoutFloatWindow()
  }

  override fun onChangeSeatMsg(msgBean: ChatMsgBean) {
    // Reuses the direct seat-change handler, so a message and a local success update the same way.
    onChangeSeatSuccess(msgBean.changeSeatBean.newMemberMicro, msgBean.changeSeatBean.oldMemberMicro)
  }

  override fun onOnlineUserCountMsg(userCount: Long) {
    // Uses a different string resource from the header's count in onUpdateRoomInfoSuccess.
    mUserCountTv.text = ResourceUtils.getStringWithArgs(R.string.room_online_user_count, userCount.toString())
  }

  override fun onSwitchMicroMsg(isOpen: Boolean, microNum: Int) {
    onSwitchMicroSuccess(isOpen, microNum)
  }


    override fun onLockSeatMsg(msgBean: ChatMsgBean) {
        // Lock and unlock messages reuse onSwitchLockMicroSuccess, so they also show its toast.
        onSwitchLockMicroSuccess(false, msgBean.memberRoom.microNum)
    }

    override fun onUnLockSeatMsg(msgBean: ChatMsgBean) {
        onSwitchLockMicroSuccess(true, msgBean.memberRoom.microNum)
    }

    override fun onSwitchChatMsg(isOpen: Boolean) {
        // Only the flag and the input button change. onChatMsg reads this flag to drop messages.
        mRoomData.roomBean.isOpenChat = isOpen
        // The room owner keeps the input button even when chat is closed
        mInputMsgIv.visibility =
                if (!isOpen && !Role.isRoomOwner(mRoomData.memberRoom.role)) View.GONE else View.VISIBLE
    }

    override fun onChatMsg(msgBean: ChatMsgBean) {
        // While chat is closed, incoming chat messages are shown only to the room owner.
        if (!mRoomData.roomBean.isOpenChat && !Role.isRoomOwner(mRoomData.memberRoom.role)) return
        onScreenMsg(msgBean)
    }

    override fun onScreenMsg(msgBean: ChatMsgBean) {
        mChatMsgData.add(msgBean)
        mChatMsgAdapter.notifyDataSetChanged()
        // Posted so the check runs after the list has laid out the new item. If the list can still
        // scroll down, the user is reading older messages and the jump-to-newest label appears.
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
        // An owner entering also refreshes the anchor seat, both in the anchor view and in
        // memberRoomList[0].
        if (Role.isRoomOwner(msgBean.memberRoom.role)) {
            mAnchorSeatView.setSeatData(msgBean.memberRoom)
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
        // Messages from the current user are skipped. The zero balance passed for others is never
        // used, because onSendGiftSuccess refreshes coins only for the current user's id.
        if (mUserInfo == null || msgBean.senderId != mUserInfo.id) {
            onSendGiftSuccess(msgBean.senderId, 0, msgBean.giftId.toInt(), msgBean.receiverMember)
        }
    }

    override fun onLeaveRoomMsg(msgBean: ChatMsgBean) {
        // The departing member's seat entry replaces the list slot. Mic 0 refreshes permissions;
        // other mics refresh the grid and the gift popup.
        mRoomData.memberRoomList[msgBean.memberRoom.microNum] = msgBean.memberRoom
        if (msgBean.memberRoom.microNum == 0) {
            mAnchorSeatView.setSeatData(msgBean.memberRoom)
            updatePermissions()
        } else {
            mSeatData[msgBean.memberRoom.microNum - 1] = msgBean.memberRoom
            mSeatAdapter.notifyDataSetChanged()
            if (mGiftPopupWindow != null) mGiftPopupWindow!!.notifySeatViewChanged(mRoomData.memberRoomList)
        }
    }

    override fun updateRoomBackGround(roomBean: RoomBean) {
        // Only the background is copied from the new room bean. The rest of mRoomData.roomBean is
        // kept.
        mRoomData.roomBean.roomBackground = roomBean.roomBackground
        ImageLoadUtils.getInstance().loadCustomView(mRoomBackGroundCl, mRoomData.roomBean.roomBackground)
    }

    /**
     * Syncs the horn and mic checkboxes and the RTC state to mRoomData. Listeners are removed
     * first, so setting isChecked here does not trigger presenter requests.
     */
    private fun updatePermissions(isInitRtc: Boolean = false) {
        mMicroCb.setOnCheckedChangeListener(null)
        mHornCb.setOnCheckedChangeListener(null)

        // The horn is switched only when the box disagrees with the stored flag, or when isInitRtc
        // forces it on first entry.
        if (mRoomData.memberRoom.isOpenHorn != mHornCb.isChecked || isInitRtc) {
            RtcHelper.switchHorn(mRoomData.memberRoom.isOpenHorn)
            mHornCb.isChecked = mRoomData.memberRoom.isOpenHorn
        }
        if (mRoomData.memberRoom.isMicro) {
            // The mic state comes from the user's seat in memberRoomList, not from memberRoom. Off
            // the mic, RTC capture is switched off and the box hidden.
            if (mRoomData.memberRoomList[mRoomData.memberRoom.microNum].isOpenMicro != mMicroCb.isChecked || isInitRtc) {
                mMicroCb.isChecked = mRoomData.memberRoomList[mRoomData.memberRoom.microNum].isOpenMicro
                RtcHelper.switchMicro(mMicroCb.isChecked)
            }
            mMicroCb.visibility = View.VISIBLE
        } else {
            RtcHelper.switchMicro(false)
            mMicroCb.visibility = View.GONE
        }


        // The listeners are re-attached, so user taps send the change to the server and switch RTC
        // right away. onSwitchHornResult and onSwitchMicroFailed roll this back on failure.
        mHornCb.setOnCheckedChangeListener { _: CompoundButton, isChecked: Boolean ->
            mPresenter.switchHorn(isChecked, mRoomData.roomBean.roomNo)
            RtcHelper.switchHorn(isChecked)
        }
        mMicroCb.setOnCheckedChangeListener { _: CompoundButton, isChecked: Boolean ->
            RtcHelper.switchMicro(isChecked)
            mPresenter.switchMicro(isChecked, mRoomData.roomBean.roomNo, mRoomData.memberRoom.microNum)
        }
        // Role or seat may have changed, so the mic queue buttons are recomputed too.
        updateUpMicroType()
    }


    /**
     * 更新当前用户的上麦类型
     */
    private fun updateUpMicroType() {
        // In free-mic rooms both queue buttons are hidden. Otherwise owners and administrators get
        // the manage button with the queue count, and audience members get the queue button only
        // while off the mic. Other roles leave the buttons as they were.
        if (mRoomData.roomBean.isUpMicroAtWill) {//如果是随意
            mOperateMicroTv.visibility = View.GONE
            mManageWaitersTv.visibility = View.GONE
        } else {
            if (Role.isRoomOwner(mRoomData.memberRoom.role) || Role.isRoomAdministrator(mRoomData.memberRoom.role)) {//房间主和房间管理员
                mOperateMicroTv.visibility = View.GONE
                mManageWaitersTv.visibility = View.VISIBLE
                mManageWaitersTv.text = ResourceUtils.getStringWithArgs(R.string.room_waiter_count, mRoomData.roomBean.lineMicroCount)
            } else if (Role.isRoomAudience(mRoomData.memberRoom.role)) {//房间观众
                mManageWaitersTv.visibility = View.GONE
                if (!mRoomData.memberRoom.isMicro) {//不在麦上才显示排麦按钮
                    updateWaitingMicroStatus()
                    mOperateMicroTv.visibility = View.VISIBLE
                } else {
                    mOperateMicroTv.visibility = View.GONE
                }
            }
        }
        // The waiting dialog receives the role in every case.
        mWaitingMicroDialog.updateRole(mRoomData.memberRoom.role)
    }

    /**
     * 更新排麦/取消排麦Button
     */
    private fun updateWaitingMicroStatus() {
        // The same button switches between cancel and apply. Only the text and background change;
        // the text color is white in both.
        if (mRoomData.memberRoom.isWaitingMicro) {
            mOperateMicroTv.text = ResourceUtils.getString(R.string.room_cancel_up_to_micro)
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
        // Counts down from the stored remaining time in one-second steps. For example, 90,000 ms
        // updates the label about 90 times and then calls onFinish.
        mTimer?.cancel()
        mTimer = object : CountDownTimer(mRoomData.roomBean.countDownSurplusTime, 1000L) {
            override fun onFinish() {
                mCountTimeTv.visibility = View.GONE
                // On finish the room countdown is closed through the presenter with seat -1, time
                // 0 and status 3, the same values a manual close uses.
                mPresenter.editCountTime(mRoomData.roomBean.roomNo, -1, 0L, 3)
                ToastHelper.showToast(ResourceUtils.getStringWithArgs(R.string.room_count_time_finished, "房间"))
            }

            override fun onTick(millisUntilFinished: Long) {
                // Each tick stores the remaining time, so a pause (status 2) or a later restart
                // continues from it.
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
        // SVGA gifts play in the shared SVGA view, with the gift container passed along.
        SVGAHelper.loadSvga(mSVGAImageView, giftBean.giftSvgaPath, mGiftContainer)
    }

    /**
     * 普通礼物(多样化)
     */
    private fun loadNormalGift(giftBean: GiftBean) {
        // Builds parallel lists of target containers and seat images for each receiver who is on a
        // mic. Receivers off the mic add nothing.
        activity?.let { activity ->
            if (ListUtils.isNotEmpty(giftBean.receivers)) {
                val layouts = ArrayList<View>()
                val imageViews = ArrayList<View>()
                for (receive in giftBean.receivers) {
                    if (receive.isMicro) {//如果在麦上
                        //进行匹配
                        if (receive.microNum != 0) {//接收人是普通麦位
                            // Grid receivers are matched by microNum in mSeatData. Example: mic 3
                            // sits at index 2, so it uses container child 3 and the seat image at
                            // grid position 2.
                            for (index in 0 until mSeatData.size) {
                                val roomMemberBean = mSeatData[index]
                                if (roomMemberBean.microNum == receive.microNum) {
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
                    // With no receiver on a mic, the animation falls back to the center container.
                    layouts.add(mGiftContainer.getChildAt(0))
                }

                // The last argument is true when no seat image was found.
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
        // Chooses SVGA or normal playback by the gift's isSvga flag. A null gift plays nothing.
        giftBean?.let {
            if (it.isSvga) {
                loadSvgaGift(it)
            } else {
                loadNormalGift(it)
            }
        }
        return false
    }

    /**
     * 初始化房间信息
     */
    private fun initRoomInfo() {
        // Reuses the header update, then wires the collect button to request the opposite of the
        // stored collect state.
        onUpdateRoomInfoSuccess(mRoomData.roomBean)
        mCollectRoomIb.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                mPresenter.collectRoom(!mRoomData.memberRoom.isCollected, mRoomData.roomBean.roomNo)
            }
        })
    }


    //初始化团员座位列表
    private fun initSeats() {
        // Mic 0 goes to the anchor view and mics 1 to 8 go into mSeatData, so memberRoomList needs
        // at least nine entries.
        mGridView = findViewById(R.id.gv_seats)
        mSeatAdapter = SeatAdapter(context!!, mSeatData)
        mAnchorSeatView = findViewById(R.id.seat_anchor)
        mGridView.adapter = mSeatAdapter
        mAnchorSeatView.setSeatData(mRoomData.memberRoomList!![0])
        for (i in 1..8) {
            mSeatData.add(mRoomData.memberRoomList!![i])
        }
        mSeatAdapter.notifyDataSetChanged()
        mAnchorSeatView.setOnClickListener {
            val member = mRoomData.memberRoomList!![0]
            if (member.isEmptySeat) {
                // Stores the tapped mic number in the grid's tag and asks for online users with
                // the grid's id. onGetOnlineUserListSuccess reads the tag back to open the
                // empty-seat dialog.
                mGridView.tag = 0
                mPresenter.getOnlineUserList(mRoomData.roomBean.roomNo,0,mGridView.id)
            } else {
                // An occupied anchor seat opens that member's info through onMemberClick.
                onMemberClick(mRoomData.memberRoomList!![0].userName!!)
            }
        }
        mGridView.onItemClickListener = AdapterView.OnItemClickListener { parent, view, position, id ->
            val member = mRoomData.memberRoomList!![position + 1]
            if (member.isEmptySeat) {
                // Grid position p maps to mic p plus one. Example: the third cell, position 2,
                // stores tag 3 and looks up memberRoomList[3].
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
        // Hides the label and jumps to the last message.
        mScrollToNewMsgTv.setOnClickListener {
            mScrollToNewMsgTv.visibility = View.GONE
            mChatMsgRv.scrollToPosition(mChatMsgAdapter.itemCount - 1)
        }
        mChatMsgRv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Any scroll that reaches the bottom hides the jump label, because the newest
                // message is already visible.
                if (!mChatMsgRv.canScrollVertically(1)) {
                    //滑动到最新消息位置
                    mScrollToNewMsgTv.visibility = View.GONE
                }
            }
        })
    }

    //初始化礼物
    private fun initGiftPopupWindow() {
        // The popup gets the same seat list as mRoomData. Sends go to the presenter with the room
        // number, and results come back in onSendGiftSuccess.
        mGiftPopupWindow = GiftPopupWindow(context, mRoomBackGroundCl, mRoomData.memberRoomList, object : GiftPopupWindow.OnSendGiftListener {
            override fun onSendGift(giftId: Int, giftNum: Int, receivers: List<RoomMemberBean>) {
                mPresenter.sendGift(mRoomData.roomBean.roomNo,giftId, giftNum, receivers)
            }
        })
    }

    //Rtc声网
    private fun initRtc() {
        // Joins the RTC channel by room number, with the broadcaster flag from the entry response.
        RtcHelper.onEnterRoom(mRoomData.roomBean.roomNo, mRoomData.isBroadCaster)
        RtcHelper.setOnUserSpeakingListener(object : OnUserSpeakingListener {
            override fun onUserSpeaking(uid: Long, totalVolume: Int) {
                // Only callbacks with volume above zero are handled.
                if (totalVolume > 0) {
                    // uid 为 0 表示自己在说话
                    if (uid == 0L) {
                        // A self callback goes to the speaking runnable only while the user holds
                        // a mic. Otherwise the loop below runs with uid 0.
                        if (mRoomData.memberRoom.isMicro) {
                            activity?.runOnUiThread(ChatRoomSpeakingRunnable(this@ChatRoomFragment))
                            return
                        }
                    }
                    // Each seat whose memberId matches the speaking uid gets a runnable posted to
                    // the UI thread.
                    for (member in mRoomData.memberRoomList) {
                        if (member.memberId == uid) {
                            activity?.runOnUiThread(ChatRoomMemberSpeakingRunnable(this@ChatRoomFragment, member))
                        }
                    }
                }
            }
        })
        // Forces the first full sync of horn and mic to the RTC engine, whatever the checkboxes
        // show.
        updatePermissions(true)
    }

    /**
     * Returns false after dismissing an open gift popup, meaning the back press was used here.
     * Returns true otherwise.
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
        // Teardown mirrors setup: the countdown, the editor, the IM room, the RTC speaking
        // listener, the share dialog and the gift looper are all released.
        mTimer?.cancel()
        FloatingEditor.release()
        IMRoomHelper.onLeaveRoom()
        RtcHelper.setOnUserSpeakingListener(null)
        mShareDialog.unRegister()
        GiftHandler.getInstance().stopLooper()
        GiftHandler.getInstance().removeCallback(this)
        // The floating room window is requested only after a completed entry (popup exists) and
        // unless finishWithoutFloatWindow cleared the flag. The room bean is sent with it.
        if (showFloatWinIfExist && mGiftPopupWindow != null){ //弹出悬浮窗
            EventBusManager.postEvent("SHOW_FLOAT_CHAT_ROOM", mRoomData.roomBean)
        }
    }

    /**
     * Posts the dismiss event and clears the flag before finishing, so onDestroyView does not post
     * the show event afterwards.
     */
    fun finishWithoutFloatWindow(){
        EventBusManager.postEvent("DISMISS_FLOAT_CHAT_ROOM")
        showFloatWinIfExist = false
        activity?.finish()
    }

    /**
     * EventBus delivers these on the main thread, so the handlers can touch views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun onEvent(event: Event) {
        when (event.name) {
            "VERIFY_PWD_SUCCESS" -> {
                // A verified password delivers the same entry data as a direct entry and runs the
                // full entry setup.
                onEnterRoomSuccess(event.data as EnterRoomBean)
            }
            "UPDATE_ROOM_INFO" -> {
                onUpdateRoomInfoSuccess(event.data as RoomBean)
            }
            "EDIT_COUNT_TIME"  -> {
                val bean = event.data as EditCountTimeBean
                // Countdown edits from the control dialog go to the presenter, and the result
                // comes back in onEditCountTimeSuccess.
                mPresenter.editCountTime(mRoomData.roomBean.roomNo,bean.microNum,bean.countDownTime,bean.operateType)
            }
        }

    }
}
