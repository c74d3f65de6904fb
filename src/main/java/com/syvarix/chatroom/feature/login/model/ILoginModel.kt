/*
 * Declares three network operations whose results arrive through a Callback instead of a return
 * value; setAccountInfo takes typed fields, while getCode and onLogin take maps the caller builds.
 */
package com.syvarix.chatroom.feature.login.model

import android.support.v4.util.ArrayMap
import com.britetix.androidlib.net.response.Callback
import com.syvarix.chatroom.feature.login.model.bean.UserInfo

interface ILoginModel {
    fun setAccountInfo(responseCallback: Callback<UserInfo>, headImg: String, nickName: String, birthday: String, sex: Int)
    fun getCode(responseCallback: Callback<String>, params: ArrayMap<String, Any>)
    fun onLogin(responseCallback: Callback<UserBean>, params: ArrayMap<String, Any>)
}
