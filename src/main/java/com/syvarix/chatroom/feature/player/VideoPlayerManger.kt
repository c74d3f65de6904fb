/*
 * Single entry point for playing a video: stores the path under the "videoPath" key that
 * ExoPlayerActivity reads and opens that screen through Navigator.
 */
package com.syvarix.chatroom.feature.player

import android.content.Context
import android.os.Bundle
import com.syvarix.chatroom.feature.Navigator

/**
 * 视频播放器
 */
object VideoPlayerManger {

    private val playerClass = ExoPlayerActivity::class.java

    /**
     * 开始播放视频
     */
    fun startPlayVideo(context: Context, videoPath: String) {
        val bundle = Bundle()
        bundle.putString("videoPath", videoPath)
        Navigator.startActivity(context, playerClass, bundle)
    }

}
