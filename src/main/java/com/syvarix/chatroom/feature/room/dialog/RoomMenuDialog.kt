/*
 * Bottom-sheet room menu whose entries either act right away or open a room screen. The
 * constructor inflates the layout and wires every click handler once. show() must then be called
 * with a role and a RoomBean before any entry is tapped, because most handlers read the lateinit
 * mRoomBean. show() picks which entries are visible for an owner, an administrator or an audience
 * member, then displays the dialog. Most entries push a fragment into R.id.container of the given
 * chat room fragment and close the menu, while the chat toggle and count-time entries go through
 * OnRoomOperatorListener instead.
 */
package com.syvarix.chatroom.feature.room.dialog

import android.content.Context
import android.view.View
import android.widget.TextView

import com.britetix.androidlib.fragment.SupportFragmentManager
import com.britetix.androidlib.util.ResourceUtils
import com.syvarix.chatroom.R
import com.syvarix.chatroom.common.Role
import com.syvarix.chatroom.dialog.BaseBottomDialog
import com.syvarix.chatroom.feature.mine.profile.view.report.ReportFragment
import com.syvarix.chatroom.feature.room.model.bean.RoomBean
import com.syvarix.chatroom.feature.room.view.ChangeRoomThemeFragment
import com.syvarix.chatroom.feature.room.view.ChatRoomFlowStatisFragment
import com.syvarix.chatroom.feature.room.view.ChatRoomFragment
import com.syvarix.chatroom.feature.room.view.OnRoomOperatorListener
import com.syvarix.chatroom.feature.room.view.RoomSettingFragment
import com.syvarix.chatroom.feature.room.view.switchs.RoomSwitchFragment

/**
 * 房间弹窗
 */
class RoomMenuDialog(context: Context, private val chatRoomFragment: ChatRoomFragment, private val onRoomOperatorListener: OnRoomOperatorListener)
    :BaseBottomDialog(context) {
    private lateinit var mRoomFlowTv: TextView
    private lateinit var mRoomSwitchTv: TextView
    private lateinit var mRoomSettingTv: TextView
    private lateinit var mSwitchChatMsgTv: TextView
    private lateinit var mRoomReportTv: TextView
    private lateinit var mChangeRoomBgTv: TextView

    /**
     * Assigned only in show(); a handler that reads it before show() has run throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mRoomBean: RoomBean
    private lateinit var mRoomCountTimeTv: TextView

    /**
     * The layout is set first so that the findViewById lookups in initView can find the views.
     */
    init {
        setContentView(R.layout.dialog_room_menu)
        initView()
    }

    private fun initView() {
        mRoomFlowTv = findViewById(R.id.tv_room_flow)
        mRoomSwitchTv = findViewById(R.id.tv_room_switch)
        mRoomSettingTv = findViewById(R.id.tv_room_setting)
        mSwitchChatMsgTv = findViewById(R.id.tv_switch_chat_msg)
        mRoomReportTv = findViewById(R.id.tv_room_report)
        mChangeRoomBgTv = findViewById(R.id.tv_change_room_bg)
        mRoomCountTimeTv = findViewById(R.id.tv_room_count_time)

        findViewById<View>(R.id.tv_cancel).setOnClickListener {
            dismiss()
        }
        findViewById<View>(R.id.tv_exit_room).setOnClickListener {
            // Exit leaves the room through the fragment and does not dismiss this menu itself.
            chatRoomFragment.finishWithoutFloatWindow()
        }

        mSwitchChatMsgTv.setOnClickListener {
            // Sends the opposite of the room's current chat state: an open chat leads to
            // switchChat(false). The label set in show() names this same action.
            onRoomOperatorListener.switchChat(!mRoomBean.isOpenChat())
            dismiss()
        }
        mRoomSettingTv.setOnClickListener {
            // Opens the settings screen inside the chat room fragment's container, and the menu
            // closes right after the transaction starts.
            SupportFragmentManager.Builder(chatRoomFragment)
                .setFragment(RoomSettingFragment.newInstance(mRoomBean))
                .setContainerViewId(R.id.container)
                .build()
                .startFragment(true)
            dismiss()
        }
        mRoomReportTv.setOnClickListener {
           // Passes the room id and the constant 1 to ReportFragment, unlike the other entries,
           // which pass the whole RoomBean.
           SupportFragmentManager.Builder(chatRoomFragment)
                .setFragment(ReportFragment.newInstance(mRoomBean.id, 1))
                .setContainerViewId(R.id.container)
                .build()
                .startFragment(true)
            dismiss()
        }
        mChangeRoomBgTv.setOnClickListener {
            SupportFragmentManager.Builder(chatRoomFragment)
                .setFragment(ChangeRoomThemeFragment.newInstance(mRoomBean))
                .setContainerViewId(R.id.container)
                .build()
                .startFragment(true)
            dismiss()
        }
        mRoomSwitchTv.setOnClickListener {
            SupportFragmentManager.Builder(chatRoomFragment)
                .setFragment(RoomSwitchFragment.newInstance(mRoomBean))
                .setContainerViewId(R.id.container)
                .build()
                .startFragment(true)

            dismiss()
        }
        mRoomFlowTv.setOnClickListener {
             // This is the only entry in this menu that turns on animation on the builder.
             SupportFragmentManager.Builder(chatRoomFragment)
                .setAnimation(true)
                 .setFragment(ChatRoomFlowStatisFragment.newInstance(mRoomBean))
                .setContainerViewId(R.id.container)
                .build()
                .startFragment(true)
            dismiss()
        }
        mRoomCountTimeTv.setOnClickListener {
            // A new CountTimeDialog is shown with -1 and the same listener, and this menu then
            // dismisses itself.
            CountTimeDialog(context, -1, onRoomOperatorListener).show()
            dismiss()
        }

    }

    /**
     * The owner check runs first, then administrator, then audience. Each branch sets all seven
     * optional entries, so reopening with another role leaves no stale visibility. A role that
     * matches none of the checks keeps whatever the last call or the layout set.
     */
    fun show(role: Int, roomBean: RoomBean) {
        mRoomBean = roomBean
        if(Role.isRoomOwner(role)) {
            mRoomReportTv.visibility = View.GONE
            mRoomFlowTv.visibility = View.VISIBLE
            mRoomSwitchTv.visibility = View.VISIBLE
            mRoomSettingTv.visibility = View.VISIBLE
            mChangeRoomBgTv.visibility = View.VISIBLE
            mSwitchChatMsgTv.visibility = View.VISIBLE
            mRoomCountTimeTv.visibility = View.VISIBLE

            // The label names the action a tap will take: an open chat shows the close string, and
            // a closed chat shows the open string.
            mSwitchChatMsgTv.text = if(roomBean.isOpenChat()) ResourceUtils.getString(R.string.room_chat_msg_close) else ResourceUtils.getString(R.string.room_chat_msg_open)

        } else if(Role.isRoomAdministrator(role)) {
            // Administrators get switch, theme, settings and count-time, but not flow, report or
            // the chat toggle.
            mRoomFlowTv.visibility = View.GONE
            mRoomReportTv.visibility = View.GONE
            mSwitchChatMsgTv.visibility = View.GONE
            mRoomSwitchTv.visibility = View.VISIBLE
            mChangeRoomBgTv.visibility = View.VISIBLE
            mRoomSettingTv.visibility = View.VISIBLE
            mRoomCountTimeTv.visibility = View.VISIBLE

        } else if(Role.isRoomAudience(role)) {
            mRoomFlowTv.visibility = View.GONE
            mRoomSwitchTv.visibility = View.GONE
            mRoomSettingTv.visibility = View.GONE
            mChangeRoomBgTv.visibility = View.GONE
            mSwitchChatMsgTv.visibility = View.GONE
            mRoomCountTimeTv.visibility = View.GONE

            // Audience members see only the report entry among the entries toggled here.
            mRoomReportTv.visibility = View.VISIBLE
        }

        show()
    }
}
