/*
 * Immutable response envelope holding a status code, message, timestamp and a Data payload.
 */
package com.syvarix.chatroom.feature.mine.setting.model.bean

data class ChatEveryOneOffBean(
    val code: String,
    val `data`: Data,
    val dateTime: Long,
    val msg: String
)
