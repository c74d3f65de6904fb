package com.syvarix.chatroom.feature.login.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.britetix.androidlib.activity.BaseActivity
import com.syvarix.chatroom.R

/**
 * 登录流程的宿主页面: 登录, 绑定手机, 设置资料的页面放在 R.id.container 中.
 */
class LoginActivity : BaseActivity() {

    override fun initIntent() {
    }

    override fun initViews(savedInstanceState: Bundle?) {
        setContentView(R.layout.container_fragment)
    }

    override fun initData() {
    }

    companion object {
        fun startActivity(context: Context) {
            val intent = Intent(context, LoginActivity::class.java)
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }
}
