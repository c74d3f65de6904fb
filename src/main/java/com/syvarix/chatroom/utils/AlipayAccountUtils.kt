package com.syvarix.chatroom.utils

/**
 * 支付宝账号的格式: 邮箱或手机号
 */
object AlipayAccountUtils {

    private val EMAIL = Regex("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$")
    private val PHONE = Regex("^1\\d{10}$")

    fun isEmail(account: String?): Boolean = account != null && EMAIL.matches(account)

    fun isPhone(account: String?): Boolean = account != null && PHONE.matches(account)
}
