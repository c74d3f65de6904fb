package com.syvarix.chatroom.feature.room.view

import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.view.View
import com.britetix.androidlib.fragment.BaseFragment
import com.britetix.androidlib.fragment.SupportFragmentManager
import com.britetix.androidlib.util.imageloader.ImageLoadUtils
import com.britetix.androidlib.util.toast.ToastHelper
import com.syvarix.chatroom.R
import com.syvarix.chatroom.common.Role
import com.syvarix.chatroom.feature.Navigator
import com.syvarix.chatroom.feature.login.model.bean.UserInfo
import com.syvarix.chatroom.feature.login.view.LoginActivity
import com.syvarix.chatroom.feature.room.ChatRoomContract
import com.syvarix.chatroom.feature.room.dialog.OnMemberClickListener
import com.syvarix.chatroom.feature.room.dialog.RoomMenuDialog
import com.syvarix.chatroom.feature.room.im.IMCallBack
import com.syvarix.chatroom.feature.room.im.IMRoomHelper
import com.syvarix.chatroom.feature.room.model.bean.EnterRoomBean
import com.syvarix.chatroom.feature.room.model.bean.RoomMemberBean
import com.syvarix.chatroom.feature.room.pop.gift.GiftPopupWindow
import com.syvarix.chatroom.feature.room.pop.gift.queue.GiftHandler
import com.syvarix.chatroom.feature.room.view.music.MusicPlayFragment
import com.syvarix.chatroom.feature.room.widget.floatingeditor.EditorCallback
import com.syvarix.chatroom.feature.room.widget.floatingeditor.FloatingEditor
import com.syvarix.chatroom.feature.web.WebUrls
import com.syvarix.chatroom.utils.MapUtils

class ChatRoomFragment : BaseFragment(), View.OnClickListener, ChatRoomContract.IView,
        GiftHandler.Callback, OnMemberClickListener, OnRoomOperatorListener, IMCallBack {
    /**
     * Read once when the fragment is built; null means no logged-in user, so chat input sends them
     * to login and the rank page gets an empty token.
     */
    private val mUserInfo = UserInfo.getUserInfoOrNull()
    private var mRoomOwnerId = 0L
    private var isMyRoom = false
    private lateinit var mRoomData: EnterRoomBean
    private lateinit var mPresenter: ChatRoomContract.Presenter
    private lateinit var mRoomBackGroundCl: ConstraintLayout
    private var mGiftPopupWindow: GiftPopupWindow? = null
    private lateinit var mRoomMenuDialog: RoomMenuDialog
    private lateinit var mGiftHandler: GiftHandler

    companion object {
        /**
         * 获取ChatRoomFragment实例
         * @param roomOwnerId 房主id
         */
        fun newInstance(roomOwnerId: Long): ChatRoomFragment {
            val fragment = ChatRoomFragment()
            val bundle = Bundle()
            bundle.putLong("LONG", roomOwnerId)
            // Computed once at creation against the current user's id; initData reads it back to
            // choose between entering one's own room and someone else's.
            bundle.putBoolean("BOOLEAN", roomOwnerId == UserInfo.getUserInfo().id)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun initData() {
        setStatusBar(false)
        // The handler is shared through getInstance; this fragment registers as a callback and the
        // loop starts before room entry begins.
        mGiftHandler = GiftHandler.getInstance().addCallback(this)
        mGiftHandler.startLooper()
        arguments?.let {
            mRoomOwnerId = it.getLong("LONG")
            isMyRoom = it.getBoolean("BOOLEAN")
        }
        // mPresenter is lateinit, so it must already be set when initData runs.
        if (isMyRoom) mPresenter.enterMyRoom() else mPresenter.enterOtherRoom(mRoomOwnerId)
    }

    override fun onClick(v: View?) {
        v ?: return
        when (v.id) {
            R.id.ib_gift -> mGiftPopupWindow!!.show()

            R.id.iv_input_msg -> {
                if (null == mUserInfo) {
                    LoginActivity.startActivity(v.context)
                    return
                }
                // The room owner can always chat; everyone else only while chat is open for the
                // room.
                if (!Role.isRoomOwner(mRoomData.memberRoom.role) && !mRoomData.roomBean.isOpenChat) {
                    ToastHelper.showToast(R.string.room_chat_msg_close_tip)
                    return
                }

                FloatingEditor.openEditor(context, object : EditorCallback {
                    override fun onSubmit(s: String) {
                        IMRoomHelper.sendRoomMsg(s, mRoomData.memberRoom.role)
                    }
                })
            }

            R.id.iv_room_music -> SupportFragmentManager.Builder(this)
                    .setAnimation(true)
                    .setFragment(MusicPlayFragment.newInstance())
                    .setContainerViewId(R.id.container)
                    .build().startFragment(true)

            // -1 means no particular seat; the view id is passed along to identify where the
            // request came from.
            R.id.tv_online_user_count -> mPresenter.getOnlineUserList(mRoomData.roomBean.roomNo, -1, v.id)

            R.id.tv_room_rank -> {
                val params = MapUtils.getEmptyMap().apply {
                    put("token", mUserInfo?.token ?: "")
                    put("roomNo", mRoomData.roomBean.roomNo)
                }
                Navigator.startWebViewActivity(v.context, WebUrls.getRoomRankUrl(params))
            }

            R.id.ib_edit_room -> {
                mRoomMenuDialog.show(mRoomData.memberRoom.role, mRoomData.roomBean)
            }

            else -> {

            }
        }
    }

    override fun onSendGift(memberBean: RoomMemberBean) {
        mGiftPopupWindow?.sendGiftToCertainMember(memberBean)
    }

    /**
     * 进入房间成功
     */
    override fun onEnterRoomSuccess(room: EnterRoomBean) {
        // Assigned first because the click handlers and room callbacks all read mRoomData; being
        // lateinit, any of them firing before room entry succeeds throws.
        mRoomData = room
        // 设置房间背景
        ImageLoadUtils.getInstance().loadCustomView(mRoomBackGroundCl, room.roomBean.roomBackground)
        //更新用户余额
        mUserInfo?.let {
            mUserInfo.balance = room.memberRoom.balance
            mUserInfo.save()
        }
        // The IM layer takes the chatroom id as a string, and this fragment receives its
        // callbacks.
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
        mPresenter.getOnlineUserList(mRoomData.roomBean.roomNo, content, -1, R.id.tv_online_user_count)
    }

    /**
     * 上麦
     */
    override fun onUpToMicro(seatNum: Int, userName: String?) {
        // With no user named, the online user list is opened for this seat so a member can be
        // picked instead.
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
        // A null userName does nothing.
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
        // -1 times the whole room; any other value times that seat.
        if (-1 != seatNum) {
            // 座位计时
            mPresenter.startSeatCountTime(mRoomData.roomBean.roomNo, seatNum, time)
        } else {
            // 房间计时
            mPresenter.startRoomCountTime(mRoomData.roomBean.roomNo, time)
        }
    }
}
