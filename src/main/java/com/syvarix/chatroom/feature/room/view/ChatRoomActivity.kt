/*
 * Shows the chat room for one room owner, whose id comes from the "LONG" intent extra that the
 * companion starters set. initIntent stores that id, and initViews then passes it to the
 * ChatRoomFragment it places in R.id.container. Back presses are handled by this activity or the
 * fragment, depending on whether a VerifyPwdFragment is shown.
 */
package com.syvarix.chatroom.feature.room.view

import android.content.Context
import android.os.Bundle

import com.britetix.androidlib.activity.BaseActivity
import com.britetix.androidlib.fragment.SupportFragmentManager
import com.syvarix.chatroom.R
import com.syvarix.chatroom.feature.Navigator
import com.syvarix.chatroom.feature.login.model.bean.UserInfo

/**
 * desc    : 聊天室
 */
class ChatRoomActivity : BaseActivity() {

    /**
     * Stays 0 when the intent carries no "LONG" extra.
     */
    private var mRoomOwnerId: Long = 0

    private lateinit var mChatRoomFragment: ChatRoomFragment

    override fun initIntent() {
        intent.apply {
            mRoomOwnerId = getLongExtra("LONG", 0)
        }
    }

    override fun initViews(savedInstanceState: Bundle?) {
        setContentView(R.layout.container_fragment)
        // Uses the id that initIntent stored, so initIntent must run first; onBackPressed reads
        // this field and so also needs initViews to have run.
        mChatRoomFragment = ChatRoomFragment.newInstance(mRoomOwnerId)
        SupportFragmentManager.Builder(this)
                .setAnimation(false)
                .setFragment(mChatRoomFragment)
                .setContainerViewId(R.id.container)
                .build()
                .startFragment(true)
    }

    override fun initData() {

    }

    companion object {

        /**
         * Opens the room owned by the current user, taking the id from UserInfo.
         */
        fun startActivity(context: Context) {
            startActivity(context, UserInfo.getUserInfo().id)
        }

        /**
         * The "LONG" key must match the one initIntent reads, or the room owner id arrives as 0.
         */
        fun startActivity(context: Context, roomOwnerId: Long) {
            Bundle().apply {
                putLong("LONG", roomOwnerId)
                Navigator.startActivity(context, ChatRoomActivity::class.java, this)
            }
        }
    }

    /**
     * If a fragment tagged with VerifyPwdFragment's simple name is added, the whole activity
     * finishes. Otherwise the chat room fragment decides, and default back handling runs only when
     * it returns true.
     */
    override fun onBackPressed() {
        SupportFragmentManager.Builder(this)
                .setFragmentTag(VerifyPwdFragment::class.java.simpleName)
                .build()
                .apply {
                    if (this.isAdded) {
                        finish()
                    } else {
                        if (mChatRoomFragment.onBackPressed()) {
                            super.onBackPressed()
                        }
                    }
                }
    }
}
