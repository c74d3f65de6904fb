/*
 * Share dialog for a room that adds two invite entries on top of ShareDialog. show() stores the
 * room number and then calls showShareDialog, and the invite handlers read roomNo when tapped.
 * Both entries push ChatRoomInvitedFragment into the host fragment's container, differing only in
 * the second argument (1 or 2), then close the dialog.
 */
package com.syvarix.chatroom.feature.room.dialog

import android.content.Context
import android.widget.TextView

import com.britetix.androidlib.fragment.BaseFragment
import com.britetix.androidlib.fragment.SupportFragmentManager
import com.syvarix.chatroom.R
import com.syvarix.chatroom.dialog.ShareDialog
import com.syvarix.chatroom.feature.room.view.ChatRoomInvitedFragment
import com.syvarix.chatroom.model.bean.ShareBean

/**
 * 分享弹窗
 */
class RoomShareDialog(context: Context, private val fragment: BaseFragment): ShareDialog(context) {
    private lateinit var roomNo: String

    /**
     * The layoutId argument is ignored: the parent always gets dialog_room_share, so the views
     * looked up below come from that layout.
     */
    override fun inflateView(layoutId: Int) {
        super.inflateView(R.layout.dialog_room_share)

        findViewById<TextView>(R.id.tv_share_to_fans).setOnClickListener {
            SupportFragmentManager.Builder(fragment)
                .setAnimation(true)
                .setFragment(ChatRoomInvitedFragment.newInstance(roomNo, 1))
                .setContainerViewId(R.id.container)
                .build()
                .startFragment(true)
            dismiss()
        }

        findViewById<TextView>(R.id.tv_share_to_friends).setOnClickListener {
            SupportFragmentManager.Builder(fragment)
                .setAnimation(true)
                .setFragment(ChatRoomInvitedFragment.newInstance(roomNo, 2))
                .setContainerViewId(R.id.container)
                .build()
                .startFragment(true)
            dismiss()
        }
    }

    /**
     * roomNo is assigned before showShareDialog, so the handlers find it set once the dialog is
     * visible.
     */
    fun show(roomNo: String,shareBean: ShareBean) {
        this.roomNo = roomNo
        showShareDialog(shareBean)
    }
}
