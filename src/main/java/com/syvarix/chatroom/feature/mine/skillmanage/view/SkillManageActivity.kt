/*
 * Opens the skill management screen. The static entry point routes through Navigator to this
 * activity, which inflates a generic container layout and places a single SkillManageFragment in
 * it through the library's fragment manager, with animation off. The intent and data hooks do
 * nothing.
 */
package com.syvarix.chatroom.feature.mine.skillmanage.view

import android.content.Context
import android.os.Bundle
import android.support.v4.app.FragmentActivity

import com.britetix.androidlib.activity.BaseActivity
import com.britetix.androidlib.fragment.BaseFragment
import com.britetix.androidlib.fragment.SupportFragmentManager
import com.syvarix.chatroom.R
import com.syvarix.chatroom.feature.Navigator

class SkillManageActivity : BaseActivity() {
    override fun initIntent() {

    }

    override fun initData() {
    }

    override fun initViews(savedInstanceState: Bundle?) {
        setContentView(R.layout.container_fragment)
        // The container id passed below must exist in the layout set on the previous line, so
        // setContentView has to run first.
        SupportFragmentManager.Builder(this as FragmentActivity)
                .setAnimation(false)
                .setFragment(SkillManageFragment.newInstance() as BaseFragment)
                .setContainerViewId(R.id.container).build().startFragment(true)
    }

    companion object {
        fun startActivity(context: Context) {
            Navigator.startActivity(context, SkillManageActivity::class.java)
        }
    }
}
