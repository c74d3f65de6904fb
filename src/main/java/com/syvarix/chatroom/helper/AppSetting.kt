package com.syvarix.chatroom.helper

import com.britetix.androidlib.util.SPHelper

object AppSetting {
    
    /**
     * 是否显示了导航页
     */
    fun isShowGuidePages(): Boolean {
        // Reads true (first run) until setShowGuidePages has stored a value under this key.
        return SPHelper.getBoolean("isShowGuidePages", true)
    }
    
    /**
     * 设置是否显示了导航页
     */
    fun setShowGuidePages(isShow: Boolean) {
        SPHelper.putBoolean("isShowGuidePages", isShow)
    }
    
}
