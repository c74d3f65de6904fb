/*
 * Sends login, verification-code, account-info and QQ or Wx sign-in requests through the HttpUtils
 * singleton, appending a path constant to one fixed base URL. Each method wraps the caller's
 * Callback in an anonymous Callback that passes failures through unchanged. Except in getCode, it
 * also turns a null body into a failure that carries the get_data_failed string. The QQ, Wx and
 * phone-binding calls are in the companion object, and the QQ and Wx calls pick their endpoint
 * from isImportInfo and UserInfo.isLogin().
 */
package com.syvarix.chatroom.feature.login.model

import android.support.v4.util.ArrayMap
import com.britetix.androidlib.net.response.Callback
import com.britetix.androidlib.net.response.ResponseFailure
import com.britetix.androidlib.util.ResourceUtils
import com.britetix.androidlib.util.StringUtils
import com.syvarix.chatroom.R
import com.syvarix.chatroom.feature.login.model.bean.UserInfo
import com.syvarix.chatroom.net.HttpUtils
import com.syvarix.lightserver.util.EncryptBase64Utils

/**
 * This path is public, unlike the other endpoint paths, so code outside this file can use it.
 */
const val GET_PHONE_CODE =  "api/index/get_phone_code"
private const val LOGIN = "api/index/login"
private const val SET_ACCOUNT_INFO = "api/member/save_meb_info" // 更新昵称、生日、性别、image

class LoginModel: ILoginModel {

    override fun setAccountInfo(responseCallback: Callback<UserInfo>, headImg: String, nickName: String, birthday: String, sex: Int) {
        val map = ArrayMap<String, Any>()
        // Only headImg goes through EncryptBase64Utils.encoder; the other fields go into the map
        // as given.
        map["headImg"] = EncryptBase64Utils.encoder(headImg)
        map["nickName"] = nickName
        map["birthday"] = birthday
        map["sex"] = sex
        // The token is read from UserInfo.getUserInfo() at call time and is not passed in by the
        // caller.
        val userInfo = UserInfo.getUserInfo()
        map["token"] = userInfo.token
        // Open-id keys are added only when they are non-empty, so an account with neither sends
        // only the token and the four profile fields.
        if (StringUtils.isNotEmpty(userInfo.qqOpenId))
            map["qqOpenId"] = userInfo.qqOpenId
        if (StringUtils.isNotEmpty(userInfo.wxOpenid))
            map["wxOpenid"] = userInfo.wxOpenid
        val url = "https://api.voiceapp.example/chatroom/" + SET_ACCOUNT_INFO
        // This request is sent as a GET, while login and the binding calls below use doPost.
        HttpUtils.getInstance().doGet(url, map, object : Callback<UserInfo> {
            override fun onResponse(response: UserInfo?) {
                // A null body becomes a failure with the get_data_failed string, so the caller's
                // onResponse never receives null here.
                if (response == null)
                    responseCallback.onFailure(ResponseFailure(ResourceUtils.getString(R.string.get_data_failed)))
                else
                    responseCallback.onResponse(response)
            }

            // Failures pass through unchanged, including a null ResponseFailure.
            override fun onFailure(response: ResponseFailure?) {
                responseCallback.onFailure(response)
            }
        })
    }

    override fun getCode(responseCallback: Callback<String>, params: ArrayMap<String, Any>) {
        val url = "https://api.voiceapp.example/chatroom/" + GET_PHONE_CODE
        HttpUtils.getInstance().doGet(url, params, object : Callback<String> {
            // Unlike the other methods, this one forwards a null body to onResponse as it is, so
            // the caller must handle null.
            override fun onResponse(response: String?) {
                responseCallback.onResponse(response)
            }

            override fun onFailure(response: ResponseFailure?) {
                responseCallback.onFailure(response)
            }
        })
    }

    override fun onLogin(responseCallback: Callback<UserBean>, params: ArrayMap<String, Any>) {
        val url = "https://api.voiceapp.example/chatroom/" + LOGIN
        // The params are posted untouched, so the caller supplies every field.
        HttpUtils.getInstance().doPost(url, params, object : Callback<UserBean> {
            override fun onResponse(response: UserBean?) {
                if (response == null)
                    responseCallback.onFailure(ResponseFailure(ResourceUtils.getString(R.string.get_data_failed)))
                else
                    responseCallback.onResponse(response)
            }

            override fun onFailure(response: ResponseFailure?) {
                responseCallback.onFailure(response)
            }
        })
    }


    /**
     * These functions run without a LoginModel instance and take the callback last, unlike the
     * instance methods.
     */
    companion object {
        // 回调为UserBean对象，UserBean.userInfo
        fun onLoginQQ(isImportInfo: Boolean, params: ArrayMap<String, Any>, responseCallback: Callback<UserBean>) {
            val apiPost: String
            // isImportInfo is checked first, so it wins even for a logged-in user. For example,
            // false while logged in picks BIND_QQ, and false while logged out picks LOGIN_QQ.
            apiPost = when {
                isImportInfo -> GET_QQ_INFO
                UserInfo.isLogin() -> BIND_QQ
                else ->
                    LOGIN_QQ
            }
            val url = "https://api.voiceapp.example/chatroom/" + apiPost
            HttpUtils.getInstance().doPost(url, params, object : Callback<UserBean> {
                override fun onResponse(response: UserBean?) {
                    if (response == null)
                        responseCallback.onFailure(ResponseFailure(ResourceUtils.getString(R.string.get_data_failed)))
                    else
                        responseCallback.onResponse(response)
                }

                override fun onFailure(response: ResponseFailure?) {
                    responseCallback.onFailure(response)
                }
            })
        }

        fun onLoginWx(isImportInfo: Boolean, params: ArrayMap<String, Any>, responseCallback: Callback<UserBean>) {
            val apiPost: String
            // The order is the same as in onLoginQQ: the import flag first and then the login
            // state, so a logged-in user gets BIND_WX and not LOGIN_WX.
            apiPost = when {
                isImportInfo -> GET_WX_INFO
                UserInfo.isLogin() -> BIND_WX
                else ->
                    LOGIN_WX
            }
            val url = "https://api.voiceapp.example/chatroom/" + apiPost
            HttpUtils.getInstance().doPost(url, params, object : Callback<UserBean> {
                override fun onResponse(response: UserBean?) {
                    if (response == null)
                        responseCallback.onFailure(ResponseFailure(ResourceUtils.getString(R.string.get_data_failed)))
                    else
                        responseCallback.onResponse(response)
                }

                override fun onFailure(response: ResponseFailure?) {
                    responseCallback.onFailure(response)
                }
            })
        }

        /**
         * This call always posts to BIND_PHONE, with the same null-to-failure handling as the
         * login calls.
         */
        fun onBindPhone(responseCallback: Callback<UserBean>, params: ArrayMap<String, Any>) {
            val url = "https://api.voiceapp.example/chatroom/" + BIND_PHONE
            HttpUtils.getInstance().doPost(url, params, object : Callback<UserBean> {
                override fun onResponse(response: UserBean?) {
                    if (response == null)
                        responseCallback.onFailure(ResponseFailure(ResourceUtils.getString(R.string.get_data_failed)))
                    else
                        responseCallback.onResponse(response)
                }

                override fun onFailure(response: ResponseFailure?) {
                    responseCallback.onFailure(response)
                }
            })
        }

        /**
         * These are relative paths appended to the base URL. onLoginQQ and onLoginWx pick the
         * api/member ones only when importing info or when a user is logged in.
         */
        private const val BIND_PHONE = "api/index/bind_phone"
        private const val LOGIN_QQ = "api/index/qq_login"
        private const val GET_QQ_INFO = "api/member/get_qq_user_info"
        private const val BIND_QQ = "api/member/bind_qq"
        private const val LOGIN_WX = "api/index/wx_login"
        private const val GET_WX_INFO = "api/member/get_wx_user_info"
        private const val BIND_WX = "api/member/bind_wx"


    }
}
