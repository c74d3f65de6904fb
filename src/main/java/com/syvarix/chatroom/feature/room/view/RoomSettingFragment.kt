/*
 * Shows and edits a chat room's settings: name, announcement and password inputs, links to the
 * black list, administrator, room history and mic log screens, and an open/close toggle.
 * newInstance stores a RoomBean under "DATA", and initData reads it back into mRoomBean, fills the
 * inputs and decides which parts only the owner sees. The title bar's right button saves through
 * ChatRoomModel.setRoomInfo, and the toggle calls closeRoom or openRoom. Each success posts
 * "UPDATE_ROOM_INFO" on the event bus. Views are looked up in onViewInflated and then used by
 * initData, so that order has to hold.
 */
package com.syvarix.chatroom.feature.room.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.britetix.androidlib.dialog.LoadingDialog
import com.britetix.androidlib.eventbus.EventBusManager
import com.britetix.androidlib.fragment.BaseFragment
import com.britetix.androidlib.fragment.SupportFragmentManager
import com.britetix.androidlib.net.response.Callback
import com.britetix.androidlib.net.response.ResponseFailure
import com.britetix.androidlib.util.ResourceUtils
import com.britetix.androidlib.util.StringUtils
import com.britetix.androidlib.util.ViewHelper
import com.britetix.androidlib.util.toast.ToastHelper
import com.britetix.androidlib.widget.titlebar.TitleBarView
import com.syvarix.chatroom.R
import com.syvarix.chatroom.dialog.ConfirmDialog
import com.syvarix.chatroom.feature.login.model.bean.UserInfo
import com.syvarix.chatroom.feature.room.model.ChatRoomModel
import com.syvarix.chatroom.feature.room.model.bean.RoomBean
import com.syvarix.chatroom.feature.room.view.onwheat.ChatRoomWheatFragment
import com.syvarix.chatroom.feature.room.widget.MultiLineInput
import com.syvarix.chatroom.feature.room.widget.SingleLineInput

class RoomSettingFragment : BaseFragment() {
    /**
     * Set only in initData from the "DATA" argument. Every click handler and updateView read it,
     * so a fragment built without that argument throws on first access.
     */
    private lateinit var mRoomBean: RoomBean
    private lateinit var mRoomNameInput: SingleLineInput
    private lateinit var mRoomIntroduceInput: MultiLineInput
    private lateinit var mRoomPwdInput: SingleLineInput
    private lateinit var mHistoryRoomTv: TextView
    private lateinit var mCloseRoomTv: TextView
    override fun setContextView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.room_setting_fragment, container, false)
    }

    override fun onViewInflated(rootView: View) {
        // The same dialog is shown only while saving, so its tip is set once here.
        mLoadingDialog = LoadingDialog(context)
        mLoadingDialog.setLoadingTip(R.string.saving)
        mCloseRoomTv = findViewById(R.id.tv_close_room)
        mRoomPwdInput = findViewById(R.id.input_room_pwd)
        mRoomNameInput = findViewById(R.id.input_room_name)
        mHistoryRoomTv = findViewById(R.id.tv_room_history)
        mRoomIntroduceInput = findViewById(R.id.input_room_introduce)
        // Each sub-screen is pushed into R.id.container with the current room number. Only the
        // history screen gets the whole RoomBean and an animation.
        findViewById<TextView>(R.id.tv_room_black_list).setOnClickListener {
            SupportFragmentManager.Builder(this).setFragment(BlackListFragment.newInstance(mRoomBean.roomNo))
                .setContainerViewId(R.id.container).build().startFragment(true)
        }
        findViewById<TextView>(R.id.tv_room_administrator_list).setOnClickListener {
            SupportFragmentManager.Builder(this).setFragment(AdministratorFragment.newInstance(mRoomBean.roomNo))
                .setContainerViewId(R.id.container).build().startFragment(true)
        }
        mHistoryRoomTv.setOnClickListener {
            SupportFragmentManager.Builder(this).setAnimation(true)
                .setFragment(ChatRoomHistoryFragment.newInstance(mRoomBean))
                .setContainerViewId(R.id.container).build().startFragment(true)
        }
        // The mic log (ChatRoomWheatFragment) had no entry; it opens beside the room history.
        findViewById<TextView>(R.id.tv_room_wheat_history).setOnClickListener {
            SupportFragmentManager.Builder(this).setFragment(ChatRoomWheatFragment.newInstarnce(mRoomBean.roomNo))
                .setContainerViewId(R.id.container).build().startFragment(true)
        }
        // The title bar's right action acts as the save button.
        findViewById<TitleBarView>(R.id.title_bar).setOnRightClickListener { updateRoomInfo() }
        val helper = ViewHelper.Builder()
        ViewHelper.setSpan(helper.setTextView(mCloseRoomTv).setStart(4).setTextSize(12))
        mCloseRoomTv.setOnClickListener { switchRoomStatus() }
    }

    override fun initData() {
        setStatusBar(true)
        val args = arguments
        if (args != null) {
            // A missing bundle or a missing "DATA" entry leaves the inputs empty and mRoomBean
            // unset.
            val data = args.getParcelable<RoomBean>("DATA")
            data?.let {
                mRoomBean = it
                val roomName = it.roomName
                mRoomNameInput.setText(roomName)
                val roomPwd = it.roomPassword
                mRoomPwdInput.setText(roomPwd)
                val roomIntroduce = it.roomIntroduce
                mRoomIntroduceInput.setText(roomIntroduce)
                // Only the room owner may open or close the room
                val userInfo = UserInfo.getUserInfoOrNull()
                // A null user info is never treated as the owner. For example, roomOwner 42 and
                // user id 42 give VISIBLE for both the toggle and the creator layout. Any other
                // id, or no user, gives GONE.
                val isRoomCreator =
                    if (userInfo != null) it.roomOwner == userInfo.id else false
                val visible = if (isRoomCreator) View.VISIBLE else View.GONE
                mCloseRoomTv.visibility = visible
                val createRoomLayout = findViewById<View>(R.id.ll_creator)
                createRoomLayout.visibility = visible
                // Sets the toggle's label and background for the status just loaded.
                updateView()
            }
        }
    }

    /**
     * Validates, then saves. Name and announcement must be non-empty. A failing check shows a
     * toast and returns before the loading dialog opens. The password is sent as typed, even when
     * empty.
     */
    private fun updateRoomInfo() {
        val roomName = mRoomNameInput.getText()
        if (StringUtils.isEmpty(roomName)) {
            ToastHelper.showToast("请填写房间名称")
            return
        }
        val announcement = mRoomIntroduceInput.getText()
        if (StringUtils.isEmpty(announcement)) {
            ToastHelper.showToast("请填写房间公告")
            return
        }
        mLoadingDialog.show()
        ChatRoomModel.setRoomInfo(roomName, announcement, mRoomPwdInput.getText(),
            object : Callback<RoomBean> {
                // The dialog is dismissed on both paths. A null failure closes it without any
                // message.
                override fun onFailure(response: ResponseFailure?) {
                    mLoadingDialog.dismiss()
                    if (response != null) {
                        ToastHelper.showToast(response.msg)
                    }
                }

                override fun onResponse(response: RoomBean?) {
                    mLoadingDialog.dismiss()
                    ToastHelper.showToast(R.string.save_success)
                    // Posts the RoomBean returned by the server, not mRoomBean, then leaves the
                    // screen.
                    EventBusManager.postEvent("UPDATE_ROOM_INFO", response)
                    activity?.onBackPressed()
                }
            })
    }

    /**
     * Closing asks for confirmation through ConfirmDialog, while opening is sent at once. On
     * success the local mRoomBean status is flipped, the toggle is redrawn and the same object is
     * posted. On failure only the server message is shown, and the status stays as it was.
     */
    private fun switchRoomStatus() {
        if (mRoomBean.isOpenRoom) {
            ConfirmDialog.Builder(context)
                .setTitle("温馨提示")
                .setText("是否确定关闭房间？")
                .setShowCancelBtn(true)
                .setOnConfirmClick {
                    ChatRoomModel.closeRoom(mRoomBean.roomNo,
                        object : Callback<Any> {
                            override fun onFailure(response: ResponseFailure?) {
                                if (response != null) {
                                    ToastHelper.showToast(response.msg)
                                }
                            }

                            override fun onResponse(response: Any?) {
                                ToastHelper.showToast("房间已关闭")
                                mRoomBean.setRoomStatus(false)
                                updateView()
                                EventBusManager.postEvent(
                                    "UPDATE_ROOM_INFO",
                                    mRoomBean
                                )
                            }
                        })
                }.show()
        } else {
            ChatRoomModel.openRoom(mRoomBean.roomNo, object : Callback<Any> {
                override fun onFailure(response: ResponseFailure?) {
                    if (response != null) {
                        ToastHelper.showToast(response.msg)
                    }
                }

                override fun onResponse(response: Any?) {
                    ToastHelper.showToast("房间已开启")
                    mRoomBean.setRoomStatus(true)
                    updateView()
                    EventBusManager.postEvent("UPDATE_ROOM_INFO", mRoomBean)
                }
            })
        }
    }

    /**
     * Open rooms show the close label on the login-button background. Closed rooms show the open
     * label on the green rounded background. The button therefore always offers the opposite of
     * the current status.
     */
    fun updateView() {
        if (mRoomBean.isOpenRoom) {
            mCloseRoomTv.text = ResourceUtils.getStringWithArgs(R.string.room_close_room)
            mCloseRoomTv.setBackgroundResource(R.drawable.sel_login_btn)
        } else {
            mCloseRoomTv.text = ResourceUtils.getStringWithArgs(R.string.room_open_room)
            mCloseRoomTv.setBackgroundResource(R.drawable.sel_corner_green_bg_radius_100)
        }
    }

    companion object {
        fun newInstance(roomBean: RoomBean): RoomSettingFragment {
            val fragment = RoomSettingFragment()
            val args = Bundle()
            // This key must match the one read in initData.
            args.putParcelable("DATA", roomBean)
            fragment.arguments = args
            return fragment
        }
    }
}
