/*
 * Singleton entry point into one-to-one chat in the IM UI kit. Accessing the object for the first
 * time registers the custom view holder for room invitation messages. The helper also opens a chat
 * with the app's own message fragment, logs out of both the SDK and the kit, and passes the shared
 * session customization through to the kit.
 */
package com.syvarix.chatroom.feature.im

import android.content.Context
import com.netease.nim.uikit.api.NimUIKit
import com.netease.nim.uikit.api.model.session.SessionCustomization
import com.netease.nim.uikit.business.session.activity.P2PMessageActivity
import com.netease.nim.uikit.business.session.extension.RoomInvitedAttachment
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderRoomInvited
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.auth.AuthService
import com.syvarix.chatroom.feature.im.view.P2PMessageFragment

/**
 * 单聊会话(云信UIKit)的入口
 */
object IMHelper {

    /**
     * A Kotlin object's init block runs once, on first access. Registration therefore happens
     * before the first chat opened through this helper, but only if something here is called.
     */
    init {
        // 房间邀请消息用自定义的item显示
        NimUIKit.registerMsgItemViewHolder(RoomInvitedAttachment::class.java, MsgViewHolderRoomInvited::class.java)
    }

    /**
     * 打开与该账号的单聊界面
     */
    @JvmStatic
    fun startP2PSession(context: Context?, account: String?) {
        // A null context or account returns silently without opening anything.
        if (context == null || account == null) return
        P2PMessageActivity.start(context, account, P2PMessageFragment::class.java)
    }

    /**
     * 退出云信登录
     */
    @JvmStatic
    fun logout() {
        // Logs out of the SDK's auth service first, then clears the UI kit's login state.
        NIMClient.getService(AuthService::class.java).logout()
        NimUIKit.logout()
    }

    /**
     * 所有单聊会话共用的界面定制
     */
    @JvmStatic
    fun setCommonP2PSessionCustomization(customization: SessionCustomization) {
        NimUIKit.setCommonP2PSessionCustomization(customization)
    }
}
