/*
 * Hosts the chat settings screen. The companion start method packs a session id into the launch
 * bundle, and initIntent reads it back. initViews then inflates a bare container and places a
 * ChatSettingFragment for that id inside it. During data setup it asks for the read and write
 * storage permissions if either one is missing.
 */
package com.syvarix.chatroom.feature.im.view

import android.Manifest
import android.content.Context
import android.os.Bundle
import com.britetix.androidlib.activity.BaseActivity
import com.britetix.androidlib.fragment.SupportFragmentManager
import com.britetix.androidlib.util.PermissionUtils
import com.britetix.androidlib.util.toast.ToastHelper
import com.syvarix.chatroom.R
import com.syvarix.chatroom.feature.Navigator

class ChatSettingActivity : BaseActivity() {

    private var mSessionId: String = ""

    companion object {
        /**
         * Launch entry point. The session id travels under Navigator.STRING, the same key that
         * initIntent reads.
         */
        fun startActivity(context: Context, sessionId: String) {
            val bundle = Bundle()
            bundle.putString(Navigator.STRING, sessionId)
            Navigator.startActivity(context, ChatSettingActivity::class.java, bundle)
        }
    }


    override fun initIntent() {
        mSessionId = intent.getStringExtra(Navigator.STRING)
    }

    override fun initViews(savedInstanceState: Bundle?) {
        setContentView(R.layout.container_fragment)
        // toFragment passes mSessionId on, so initIntent must already have filled it; otherwise
        // the fragment receives an empty id.
        toFragment()
    }

    override fun initData() {
        if (PermissionUtils.hasNotGrant(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                || PermissionUtils.hasNotGrant(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        ) {
            ToastHelper.showToast("请授予存储相关权限！")
            PermissionUtils.checkPermissions(
                this,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
        }
    }


    private fun toFragment() {
        SupportFragmentManager.Builder(this)
                .setAnimation(false)
                .setFragment(ChatSettingFragment.newInstance(mSessionId))
                .setContainerViewId(R.id.container)
                .build()
                .startFragment(true)
    }
}
