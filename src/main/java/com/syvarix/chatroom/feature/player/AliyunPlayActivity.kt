/*
 * Screen that takes a video path from its launch extras and turns off swipe-back, but loads no
 * player or data.
 */
package com.syvarix.chatroom.feature.player

import android.content.Context
import android.os.Bundle
import com.britetix.androidlib.activity.BaseActivity
import com.syvarix.chatroom.feature.Navigator

class AliyunPlayActivity : BaseActivity() {

    private lateinit var mVideoPath: String

    override fun initIntent() {
        if (intent != null) {
            mVideoPath = intent!!.getStringExtra("videoPath")
        }
    }

    override fun initViews(savedInstanceState: Bundle?) {
        setSwipeBackEnable(false)
    }

    override fun initData() {

    }

    companion object {
        /**
         * Stores the path under the "videoPath" key that initIntent reads, then opens this screen
         * through Navigator.
         */
        fun startActivity(context: Context, videoPath: String) {
            val bundle = Bundle()
            bundle.putString("videoPath", videoPath)
            Navigator.startActivity(context, AliyunPlayActivity::class.java, bundle)
        }
    }
}
