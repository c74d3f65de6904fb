/*
 * Wraps two order HTTP calls on the shared HttpUtils instance: a POST for payment and a GET for
 * order details. Each call turns a null success body into a failure carrying the get_data_failed
 * string. As a result, the caller's onResponse only ever receives a non-null bean, and failures
 * are passed through unchanged.
 */
package com.syvarix.chatroom.feature.order.detail.model

import android.support.v4.util.ArrayMap

import com.britetix.androidlib.net.response.Callback
import com.britetix.androidlib.net.response.ResponseFailure
import com.britetix.androidlib.util.ResourceUtils
import com.syvarix.chatroom.R
import com.syvarix.chatroom.feature.order.detail.model.bean.OrderDetailBean
import com.syvarix.chatroom.feature.order.pay.model.bean.PaymentInfoBean
import com.syvarix.chatroom.net.HttpUtils

object OrderDetailModel {

    private const val PAY_ORDER = "https://api.voiceapp.example/chatroom/api/member/order/add_pay_balance"

    private const val GET_ORDER_INFO = "https://api.voiceapp.example/chatroom/api/member/order/get"

    /**
     * 支付订单
     */
    fun payOrder(params: ArrayMap<String, Any>, responseCallback: Callback<PaymentInfoBean>) {
        // The caller builds params in full; this method adds no fields of its own.
        HttpUtils.getInstance().doPost(PAY_ORDER, params,
                object : Callback<PaymentInfoBean> {
                    override fun onResponse(response: PaymentInfoBean?) {
                        // An empty body is reported as a failure, so the caller needs no null
                        // check of its own.
                        if (response == null) {
                            responseCallback.onFailure(ResponseFailure(ResourceUtils.getString(R.string.get_data_failed)))
                        } else {
                            responseCallback.onResponse(response)
                        }
                    }

                    override fun onFailure(response: ResponseFailure?) {
                        // The failure object is forwarded as is, and it may be null.
                        responseCallback.onFailure(response)
                    }
                })
    }


    /**
     * 根据订单ID获取订单详情
     */
    fun getOrderInfo(params: ArrayMap<String, Any>, responseCallback: Callback<OrderDetailBean>) {
        // Same null-to-failure handling as payOrder, but with a GET request; the order id must
        // already be in params.
        HttpUtils.getInstance().doGet(GET_ORDER_INFO, params,
                object : Callback<OrderDetailBean> {
                    override fun onResponse(response: OrderDetailBean?) {
                        if (response == null) {
                            responseCallback.onFailure(ResponseFailure(ResourceUtils.getString(R.string.get_data_failed)))
                        } else {
                            responseCallback.onResponse(response)
                        }
                    }

                    override fun onFailure(response: ResponseFailure?) {
                        responseCallback.onFailure(response)
                    }
                })
    }
}
