/*
 * Receives callbacks from the WeChat SDK and closes right away. In both onCreate and onNewIntent,
 * handleIntent passes the intent's payload to onReq or onResp. Only authorization responses are
 * forwarded, as an event-bus event carrying the response; any other response, and any request,
 * just finishes the screen.
 */
package com.syvarix.chatroom.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.britetix.androidlib.eventbus.EventBusManager
import com.syvarix.chatroom.common.CommonID
import com.syvarix.chatroom.wxapi.event.WxEvent
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/**
 * 微信回调页：登录授权的结果以 WX_LOGIN_AUTH_RESULT 事件(SendAuth.Resp)发出
 */
class WXEntryActivity : Activity(), IWXAPIEventHandler {

    private lateinit var mApi: IWXAPI

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mApi = WXAPIFactory.createWXAPI(this, CommonID.WECHAT_APP_ID, true)
        // handleIntent returns false when the intent holds nothing the SDK recognises; the screen
        // then closes, because no callback will follow.
        if (!mApi.handleIntent(intent, this)) {
            finish()
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Keeps getIntent in step with the intent handled when the existing instance is reused.
        setIntent(intent)
        if (!mApi.handleIntent(intent, this)) {
            finish()
        }
    }

    override fun onReq(req: BaseReq?) {
        finish()
    }

    override fun onResp(resp: BaseResp?) {
        if (resp is SendAuth.Resp) {
            EventBusManager.postEvent(WxEvent.WX_LOGIN_AUTH_RESULT, resp)
        }
        finish()
    }
}
