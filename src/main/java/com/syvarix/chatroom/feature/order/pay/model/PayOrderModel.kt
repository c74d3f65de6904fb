/*
 * Wraps the two order endpoints through the shared HttpUtils instance. orderNow posts the order
 * parameters, and getOrderInfo fetches the data needed before ordering. Each call wraps the
 * caller's callback: failures pass straight through, and a null body becomes a failure carrying
 * the localized get_data_failed message. The caller therefore gets either a non-null result or a
 * failure, never a null success.
 */
package com.syvarix.chatroom.feature.order.pay.model

import android.support.v4.util.ArrayMap

import com.britetix.androidlib.net.response.Callback
import com.britetix.androidlib.net.response.ResponseFailure
import com.britetix.androidlib.util.ResourceUtils
import com.syvarix.chatroom.R
import com.syvarix.chatroom.feature.order.pay.model.bean.OrderInfoBean
import com.syvarix.chatroom.feature.order.pay.model.bean.PaymentInfoBean
import com.syvarix.chatroom.net.HttpUtils

/**
 * Description: 下单相关接口
 */
object PayOrderModel {

    private const val ORDER_NOW = "https://api.chatroom.example/chatroom/api/member/order/add"
    private const val GET_ORDER_INFO = "https://api.chatroom.example/chatroom/api/member/order/get_index"

    /**
     * 下单
     */
    fun orderNow(params: ArrayMap<String, Any>, responseCallback: Callback<PaymentInfoBean>) {
        // The parameter map is sent as given, so the caller must supply every field the order
        // needs.
        HttpUtils.getInstance().doPost(ORDER_NOW, params, object : Callback<PaymentInfoBean> {
            override fun onFailure(response: ResponseFailure?) {
                responseCallback.onFailure(response)
            }

            // A successful call with an empty body is not reported as success; the branch after
            // the elvis operator turns it into onFailure.
            override fun onResponse(response: PaymentInfoBean?) {
                response?.run {
                    responseCallback.onResponse(this)
                } ?: let {
                    responseCallback.onFailure(ResponseFailure(ResourceUtils.getString(R.string.get_data_failed)))
                }
            }
        })
    }

    /**
     * 获取下单时需要的数据
     */
    fun getOrderInfo(params: ArrayMap<String, Any>, responseCallback: Callback<OrderInfoBean>) {
        // Uses the same callback wrapping as orderNow but sends a GET request.
        HttpUtils.getInstance().doGet(GET_ORDER_INFO, params, object : Callback<OrderInfoBean> {
            override fun onFailure(response: ResponseFailure?) {
                responseCallback.onFailure(response)
            }

            override fun onResponse(response: OrderInfoBean?) {
                response?.run {
                    responseCallback.onResponse(this)
                } ?: let {
                    responseCallback.onFailure(ResponseFailure(ResourceUtils.getString(R.string.get_data_failed)))
                }
            }
        })
    }

}
