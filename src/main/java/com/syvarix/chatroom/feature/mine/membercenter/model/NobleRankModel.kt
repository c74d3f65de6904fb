/*
 * Wraps two member-degree HTTP endpoints in a singleton object. orderNow posts caller-supplied
 * parameters and yields a PaymentInfoBean, while getNobleRank fetches a NobleRankBean with a GET.
 * Each method hands HttpUtils an inner Callback that forwards failures unchanged. That callback
 * also turns a null body into a failure carrying the localized get_data_failed text, so the
 * caller's onResponse is reached only with a non-null bean.
 */
package com.syvarix.chatroom.feature.mine.membercenter.model

import android.support.v4.util.ArrayMap
import com.britetix.androidlib.net.response.Callback
import com.britetix.androidlib.net.response.ResponseFailure
import com.britetix.androidlib.util.ResourceUtils
import com.syvarix.chatroom.R
import com.syvarix.chatroom.feature.mine.membercenter.model.bean.NobleRankBean
import com.syvarix.chatroom.feature.order.pay.model.bean.PaymentInfoBean
import com.syvarix.chatroom.net.HttpUtils

/**
 * ================================================
 * @desc: 贵族相关model
 * =================================================
 */
object NobleRankModel {

    private const val NOBLE_RANK = "https://api.chatroom.example/chatroom/api/member/get_meb_degree"
    private const val ORDER_NOW = "https://api.chatroom.example/chatroom/api/member/add_buy_degree"

    /**
     * The parameter map is handed to doPost as given, and this object adds no keys and checks none
     * of them.
     */
    fun orderNow(params: ArrayMap<String, Any>, responseCallback: Callback<PaymentInfoBean>) {
        HttpUtils.getInstance().doPost(ORDER_NOW, params,
                object : Callback<PaymentInfoBean> {
                    override fun onFailure(response: ResponseFailure?) {
                        responseCallback.onFailure(response)
                    }

                    override fun onResponse(response: PaymentInfoBean?) {
                        // A null body is reported through onFailure rather than onResponse, so
                        // presenters can treat onResponse as carrying data.
                        if (null == response) {
                            responseCallback.onFailure(ResponseFailure(ResourceUtils.getString(R.string.get_data_failed)))
                        } else {
                            responseCallback.onResponse(response)
                        }
                    }

                })
    }

    /**
     * Unlike orderNow, this sends no parameters and uses GET, but the same null-to-failure mapping
     * applies.
     */
    fun getNobleRank(responseCallback: Callback<NobleRankBean>) {

        HttpUtils.getInstance().doGet(NOBLE_RANK,
                object : Callback<NobleRankBean> {
                    override fun onFailure(response: ResponseFailure?) {
                        responseCallback.onFailure(response)
                    }

                    override fun onResponse(response: NobleRankBean?) {
                        if (null == response) {
                            responseCallback.onFailure(ResponseFailure(ResourceUtils.getString(R.string.get_data_failed)))
                        } else {
                            responseCallback.onResponse(response)
                        }
                    }

                })
    }
}
