/*
 * Hosts the wallet screen. It sets a plain container layout and places a WalletFragment into
 * R.id.container with animation turned off. The fragment holds the actual UI, while initData and
 * initIntent do nothing here.
 */
package com.syvarix.chatroom.feature.mine.wallet.view

import android.content.Context
import android.os.Bundle
import com.britetix.androidlib.activity.BaseActivity
import com.britetix.androidlib.fragment.SupportFragmentManager
import com.syvarix.chatroom.R
import com.syvarix.chatroom.feature.Navigator

class WalletActivity : BaseActivity() {

    companion object {
        /**
         * Only the activity class is passed, so no extras are sent for initIntent to read.
         */
        fun startActivity(context: Context) {
            Navigator.startActivity(context, WalletActivity::class.java)
        }
    }

    override fun initViews(savedInstanceState: Bundle?) {
        // The container layout is set before the fragment manager is built, because the builder
        // then targets R.id.container from this layout.
        setContentView(R.layout.container_fragment)

        SupportFragmentManager.Builder(this)
                .setAnimation(false)
                .setFragment(WalletFragment.newInstance())
                .setContainerViewId(R.id.container)
                .build()
                .startFragment(true)
    }

    override fun initData() {
    }

    override fun initIntent() {
    }
}
