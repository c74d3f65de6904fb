/*
 * Holds string keys naming the user-verification and password-verification success events.
 */
package com.syvarix.chatroom.feature.mine.setting.event

object MySettingEvent {
    const val VERIFY_USER_SUCCESS = "VERIFY_USER_SUCCESS"
    const val VERIFY_PWD_SUCCESS = "VERIFY_PWD_SUCCESS"
}
