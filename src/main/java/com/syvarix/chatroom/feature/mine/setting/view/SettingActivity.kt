/*
 * Hosts SettingFragment in a plain container activity and forwards Tencent login results to
 * ThirdPlatformLoginHelper. Callers enter through the companion startActivity, which goes through
 * Navigator.
 */
package com.syvarix.chatroom.feature.mine.setting.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.britetix.androidlib.activity.BaseActivity
import com.britetix.androidlib.fragment.SupportFragmentManager
import com.britetix.androidlib.util.toast.ToastHelper
import com.syvarix.chatroom.R
import com.syvarix.chatroom.feature.Navigator
import com.syvarix.chatroom.helper.ThirdPlatformLoginHelper

class SettingActivity : BaseActivity() {

    override fun initIntent() {

    }

    companion object {
        fun startActivity(context: Context) {
            Navigator.startActivity(context, SettingActivity::class.java)
        }
    }

    override fun initViews(savedInstanceState: Bundle?) {
        // The container_fragment layout must be set first, because the fragment manager builder
        // targets its R.id.container view. Animation is off, and the fragment starts with true.
        setContentView(R.layout.container_fragment)
        SupportFragmentManager.Builder(this@SettingActivity)
                .setAnimation(false)
                .setFragment(SettingFragment.newInstance())
                .setContainerViewId(R.id.container)
                .build()
                .startFragment(true)
    }

    override fun initData() {

    }

    /**
     * 处理QQ登录授权的回调结果
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request codes 10100 and 11101 reach the helper; other results go only to super.
        // When the helper reports a null callback, a QQ login failure toast is shown.
        if (requestCode == 10100 || requestCode == 11101) {
            ThirdPlatformLoginHelper.getInstance().handleOnTenCentResultData(data, object : ThirdPlatformLoginHelper.AuthorizeCallback {
                override fun handleOnCallbackIsNull() {
                    ToastHelper.showToast(R.string.login_qq_fail)
                }
            })
        }
    }
}
