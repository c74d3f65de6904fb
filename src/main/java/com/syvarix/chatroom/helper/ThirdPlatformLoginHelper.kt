/*
 * Runs QQ and WeChat authorization and passes what comes back to LoginModel, forwarding isImport:
 * the QQ openId and accessToken, or the WeChat code. Each flow has two halves: a start call that
 * opens the platform, and a handler the screen calls with the platform's result. For QQ, the
 * listener made at start waits in mQQListener until handleOnTenCentResultData hands it the
 * activity result. For WeChat, the response is passed to handleOnWeChatAuthorize. Both flows end
 * in resultCallback, which reports to LoginResultCallback tagged PLATFORM_QQ or PLATFORM_WX.
 */
package com.syvarix.chatroom.helper

import android.app.Activity
import android.content.Intent
import android.support.v4.app.FragmentActivity
import android.support.v4.util.ArrayMap
import com.britetix.androidlib.net.response.Callback
import com.britetix.androidlib.net.response.ResponseFailure
import com.britetix.androidlib.util.toast.ToastHelper
import com.syvarix.chatroom.common.CommonID
import com.syvarix.chatroom.feature.login.model.LoginModel
import com.syvarix.chatroom.feature.login.model.UserBean
import com.syvarix.chatroom.wxapi.WXHelper
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.tauth.Tencent

/**
 * QQ、微信授权登录：拿到授权后调用登录/绑定/导入资料接口(由LoginModel按登录状态选择)
 */
class ThirdPlatformLoginHelper private constructor() {

    /**
     * 授权请求没有发出或没有返回数据
     */
    fun interface AuthorizeCallback {
        fun handleOnCallbackIsNull()
    }

    interface LoginResultCallback {
        fun loginSuccess(activity: FragmentActivity, platform: Int, bean: UserBean?)

        /**
         * errorCode is the platform's or the server's code, or CODE_CANCEL when there is none or
         * the user cancelled QQ.
         */
        fun loginFailed(platform: Int, errorCode: Int)
    }

    /**
     * Set by loginWithQQAuthorize and taken once by handleOnTenCentResultData; a later login
     * replaces it.
     */
    private var mQQListener: Tencent.Listener? = null

    /**
     * 微信授权，结果由WXEntryActivity以WX_LOGIN_AUTH_RESULT事件发出
     */
    fun loginWithWeChatAuthorize(activity: Activity?, callback: AuthorizeCallback) {
        val req = SendAuth.Req()
        req.scope = "snsapi_userinfo"
        req.state = "chatroom_login"
        // A null activity, or a request WeChat did not accept, goes to handleOnCallbackIsNull;
        // otherwise nothing is reported here.
        if (activity == null || !WXHelper(activity).sendReq(req)) {
            callback.handleOnCallbackIsNull()
        }
    }

    fun loginWithQQAuthorize(activity: Activity?, callback: LoginResultCallback) {
        loginWithQQAuthorize(activity, false, callback)
    }

    fun loginWithQQAuthorize(activity: Activity?, isImport: Boolean, callback: LoginResultCallback) {
        if (activity == null) return
        val listener = object : Tencent.Listener {
            override fun onComplete(openId: String, accessToken: String) {
                val params = ArrayMap<String, Any>()
                params["openId"] = openId
                params["accessToken"] = accessToken
                LoginModel.onLoginQQ(isImport, params, resultCallback(activity as FragmentActivity, PLATFORM_QQ, callback))
            }

            override fun onError(code: Int, message: String) {
                callback.loginFailed(PLATFORM_QQ, code)
            }

            override fun onCancel() {
                callback.loginFailed(PLATFORM_QQ, CODE_CANCEL)
            }
        }
        mQQListener = listener
        Tencent.createInstance(CommonID.QQ_APP_ID, activity.applicationContext).login(activity, "all", listener)
    }

    /**
     * QQ授权页的返回(requestCode 10100/11101)
     */
    fun handleOnTenCentResultData(data: Intent?, callback: AuthorizeCallback) {
        val listener = mQQListener
        // Cleared before use, so each QQ result is handled once; a second call with no login
        // pending reports handleOnCallbackIsNull.
        mQQListener = null
        if (data == null || listener == null || !Tencent.handleResultData(data, listener)) {
            callback.handleOnCallbackIsNull()
        }
    }

    fun handleOnWeChatAuthorize(activity: FragmentActivity, resp: SendAuth.Resp, callback: LoginResultCallback) {
        handleOnWeChatAuthorize(activity, resp, false, callback)
    }

    fun handleOnWeChatAuthorize(activity: FragmentActivity, resp: SendAuth.Resp?, isImport: Boolean, callback: LoginResultCallback) {
        if (resp == null || resp.errCode != BaseResp.ErrCode.ERR_OK) {
            // A null response counts as cancelled (CODE_CANCEL); any other failure passes the
            // WeChat error code through.
            callback.loginFailed(PLATFORM_WX, resp?.errCode ?: CODE_CANCEL)
            return
        }
        val params = ArrayMap<String, Any>()
        params["code"] = resp.code
        LoginModel.onLoginWx(isImport, params, resultCallback(activity, PLATFORM_WX, callback))
    }

    private fun resultCallback(activity: FragmentActivity, platform: Int, callback: LoginResultCallback) =
        object : Callback<UserBean> {
            override fun onResponse(response: UserBean?) {
                // A null response is passed on as it is.
                callback.loginSuccess(activity, platform, response)
            }

            override fun onFailure(response: ResponseFailure?) {
                // 服务器给出的原因(如该QQ已绑定其他账号)直接提示
                if (response?.msg.isNullOrEmpty()) callback.loginFailed(platform, response?.code ?: CODE_CANCEL)
                else ToastHelper.showToast(response!!.msg)
            }
        }

    companion object {
        const val PLATFORM_QQ = 1
        const val PLATFORM_WX = 2
        private const val CODE_CANCEL = -2

        /**
         * A single shared instance, so mQQListener outlives the gap between starting a QQ login
         * and receiving its result.
         */
        private val INSTANCE = ThirdPlatformLoginHelper()

        @JvmStatic
        fun getInstance(): ThirdPlatformLoginHelper = INSTANCE
    }
}
