/*
 * Hosts the member center screen. It enables swipe-back, sets a single container layout and places
 * a new MemberCenterFragment into R.id.container without animation. It reads no intent extras and
 * loads no data itself, and callers open it through the companion startActivity, which delegates
 * to Navigator.
 */
package com.syvarix.chatroom.feature.mine.membercenter.view

import android.content.Context
import android.os.Bundle
import com.britetix.androidlib.activity.BaseActivity
import com.britetix.androidlib.fragment.SupportFragmentManager
import com.syvarix.chatroom.R
import com.syvarix.chatroom.feature.Navigator

class MemberCenterActivity : BaseActivity() {
    override fun initViews(savedInstanceState: Bundle?) {
        setSwipeBackEnable(true)
        setContentView(R.layout.container_fragment)
        SupportFragmentManager.Builder(this)
                .setAnimation(false)
                .setFragment(MemberCenterFragment.newInstance())
                .setContainerViewId(R.id.container)
                .build()
                .startFragment(true)
    }

    override fun initIntent() {

    }

    override fun initData() {

    }

    companion object {
        fun startActivity(context: Context) {
            Navigator.startActivity(context, MemberCenterActivity::class.java)
        }
    }

}
