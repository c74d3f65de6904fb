/*
 * Holds one SDK handle that is registered with the app id when the helper is constructed. sendReq
 * checks that the client is installed before handing the request on. unRegister undoes the
 * registration once the owner is finished.
 */
package com.syvarix.chatroom.wxapi

import android.content.Context
import com.britetix.androidlib.util.toast.ToastHelper
import com.syvarix.chatroom.common.CommonID
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/**
 * 微信分享、登录请求的入口：注册到微信后发请求，结果由 WXEntryActivity 接收
 */
class WXHelper(context: Context) {

    private val mApi: IWXAPI = WXAPIFactory.createWXAPI(context, CommonID.WECHAT_APP_ID, true)

    init {
        mApi.registerApp(CommonID.WECHAT_APP_ID)
    }

    /**
     * 未安装微信时提示并返回false
     */
    fun sendReq(req: BaseReq): Boolean {
        if (!mApi.isWXAppInstalled) {
            ToastHelper.showToast("您还未安装微信客户端")
            return false
        }
        // Returns the SDK's own result for the send; false also covers the case where the client
        // is not installed.
        return mApi.sendReq(req)
    }

    fun unRegister() {
        mApi.unregisterApp()
    }
}
