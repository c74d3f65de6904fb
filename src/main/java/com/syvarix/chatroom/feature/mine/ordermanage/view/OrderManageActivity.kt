/*
 * Hosts OrderManageFragment inside a single container layout, and callers open it through
 * startActivity without passing any extras.
 */
package com.syvarix.chatroom.feature.mine.ordermanage.view

import android.content.Context
import android.os.Bundle
import com.britetix.androidlib.activity.BaseActivity
import com.britetix.androidlib.fragment.SupportFragmentManager
import com.syvarix.chatroom.R
import com.syvarix.chatroom.feature.Navigator

class OrderManageActivity : BaseActivity() {

    override fun initIntent() {
    }

    override fun initViews(savedInstanceState: Bundle?) {
        setContentView(R.layout.container_fragment)
        // Runs after setContentView so that R.id.container exists when the fragment is added, and
        // the fragment appears without an animation.
        SupportFragmentManager.Builder(this)
                .setAnimation(false)
                .setFragment(OrderManageFragment.newInstance())
                .setContainerViewId(R.id.container).build().startFragment(true)
    }

    override fun initData() {
    }

    companion object {
        fun startActivity(context: Context) {
            Navigator.startActivity(context, OrderManageActivity::class.java)
        }
    }
}
