/*
 * Holds the app IDs used to register with the WeChat and QQ platforms.
 */
package com.syvarix.chatroom.common

object CommonID {
    const val WECHAT_APP_ID = "YOUR_WECHAT_APP_ID"
    const val QQ_APP_ID = "YOUR_QQ_APP_ID"
}
