/*
 * Sex codes for user profiles: 1 means male, 2 means female.
 */
package com.syvarix.chatroom.feature.login.model.bean

object Sex {
    const val male = 1
    const val female = 2

    fun isMale(sex: Int) = sex == male
}
