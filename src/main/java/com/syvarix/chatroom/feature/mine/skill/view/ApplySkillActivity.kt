/*
 * Hosts the skill-application flow: on creation it sets a bare container layout and starts
 * ApplySkillFragment in it without animation. After setup it checks the audio-recording and
 * external-storage read and write permissions, and if any one is missing it shows a prompt and
 * requests all three together. Other screens open it through the companion startActivity.
 */
package com.syvarix.chatroom.feature.mine.skill.view

import android.Manifest
import android.content.Context
import android.os.Bundle
import com.britetix.androidlib.activity.BaseActivity
import com.britetix.androidlib.fragment.SupportFragmentManager
import com.britetix.androidlib.util.PermissionUtils
import com.britetix.androidlib.util.toast.ToastHelper
import com.syvarix.chatroom.R
import com.syvarix.chatroom.feature.Navigator

/**
 * 申请接单页面
 * 接单技能列表
 */
class ApplySkillActivity : BaseActivity() {

    override fun initIntent() {}

    override fun initViews(savedInstanceState: Bundle?) {
        setContentView(R.layout.container_fragment)

        SupportFragmentManager.Builder(this)
            .setAnimation(false)
            .setFragment(ApplySkillFragment.newInstance())
            .setContainerViewId(R.id.container)
            .build()
            .startFragment(true)
    }

    /**
     * The check ORs three permissions, so a single missing grant triggers a request for the full
     * set; when all three are granted nothing happens.
     */
    override fun initData() {
        if (PermissionUtils.hasNotGrant(this, Manifest.permission.RECORD_AUDIO) ||
            PermissionUtils.hasNotGrant(this, Manifest.permission.READ_EXTERNAL_STORAGE) ||
            PermissionUtils.hasNotGrant(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        ) {
            ToastHelper.showToast("请先授权录音的相关权限")
            PermissionUtils.checkPermissions(
                this,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
            )
        }
    }

    companion object {
        fun startActivity(context: Context) {
            Navigator.startActivity(context, ApplySkillActivity::class.java)
        }
    }
}
