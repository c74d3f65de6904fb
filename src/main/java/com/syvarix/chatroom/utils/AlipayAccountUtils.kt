/*
 * Checks whether an Alipay account string is an email, or an 11-digit number that starts with 1
 * followed by 3 to 9; null is neither.
 */
package com.syvarix.chatroom.utils

import java.util.regex.Pattern

/**
 * 支付宝账号格式: 邮箱或手机号.
 */
object AlipayAccountUtils {
    private val EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$")
    private val PHONE = Pattern.compile("^1[3-9]\\d{9}$")

    fun isEmail(account: String?): Boolean = account != null && EMAIL.matcher(account).matches()

    fun isPhone(account: String?): Boolean = account != null && PHONE.matcher(account).matches()
}
