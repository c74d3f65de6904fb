/*
 * Opens the chat with the sender when the app is entered from an IM notification tap. It does
 * nothing while guide pages are shown or no user is logged in.
 */
package com.syvarix.chatroom.feature.im

import android.content.Context
import android.content.Intent

import com.britetix.androidlib.net.utils.parse.GsonUtil
import com.britetix.androidlib.util.ListUtils
import com.britetix.androidlib.util.LogUtils
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.syvarix.chatroom.feature.login.model.bean.UserInfo
import com.syvarix.chatroom.helper.AppSetting

/**
 * @title  : IM 数据解析工具类
 * @describe   :IM 数据解析工具类
 */

object IMParseUtil {
    // 解析点击通知栏进入时携带的通知内容，打开对应的对话
    fun parseNotifyIntent(context: Context, intent: Intent?) {
        if (AppSetting.isShowGuidePages()) return // 应用是否引导页
        if (!UserInfo.isLogin()) return
        // A null intent or a missing notify extra ends the call here.
        val notifyObject = intent?.getSerializableExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT") ?: return
        val messages = notifyObject as ArrayList<*>
        if (ListUtils.isNotEmpty(messages)) {
            // Only the first message's sender is used to pick the peer-to-peer session.
            val sessionId = (messages[0] as IMMessage).fromAccount
            IMHelper.startP2PSession(context, sessionId)
        }
        // This log line still runs when the list is empty.
        LogUtils.log("PUSH_TAG", "parse=" + GsonUtil.parse(messages))
    }

}
