/*
 * Holds the string key for the login authorization result event, whose value equals its name.
 */
package com.syvarix.chatroom.wxapi.event

object WxEvent {
    const val WX_LOGIN_AUTH_RESULT = "WX_LOGIN_AUTH_RESULT"
}
