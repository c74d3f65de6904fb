/*
 * Presenter calls for a bind-phone screen: request a verification code, then bind.
 */
package com.syvarix.chatroom.feature.login.presenter

import android.support.v4.util.ArrayMap

interface IBindPhonePresenter {
    fun getVerifyCode(phoneNumKey: String, phoneNumValue: String)
    fun bindPhone(param: ArrayMap<String, Any>)
}
