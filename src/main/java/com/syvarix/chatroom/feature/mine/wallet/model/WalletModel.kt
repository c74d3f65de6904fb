/*
 * Wraps three GET requests for the wallet feature: a recharge signature, the member account
 * summary and a paged list of account details. Each method gives HttpUtils an anonymous Callback
 * and relays the outcome to the caller's callback. A successful but null body becomes a failure
 * with the localized get_data_failed message, so the caller's onResponse only receives non-null
 * beans. Failures, including a null ResponseFailure, pass through unchanged. The object holds no
 * state beyond its endpoint constants, so calls can be made in any order.
 */
package com.syvarix.chatroom.feature.mine.wallet.model

import android.support.v4.util.ArrayMap
import com.britetix.androidlib.net.response.Callback
import com.britetix.androidlib.net.response.ResponseFailure
import com.britetix.androidlib.util.ResourceUtils
import com.syvarix.chatroom.R
import com.syvarix.chatroom.feature.mine.wallet.model.bean.DealDetailBean
import com.syvarix.chatroom.feature.mine.wallet.model.bean.WalletBean
import com.syvarix.chatroom.feature.order.pay.model.bean.PaymentInfoBean
import com.syvarix.chatroom.net.HttpUtils
import com.syvarix.chatroom.utils.MapUtils

object WalletModel {

    /**
     * Each request method below uses exactly one of these endpoints.
     */
    private const val CHARGE_NOW = "https://api.chatroom.example/chatroom//api/member/account/get_recharge_sign"
    private const val GET_WALLET_INFO = "https://api.chatroom.example/chatroom/api/member/account/get_member_account"
    private const val GET_ACCOUNT_DETAIL_LIST = "https://api.chatroom.example/chatroom/api/member/account/get_meb_account_detail_list"

    //立即付款
    fun chargeNow(params: ArrayMap<String, Any>, responseCallback: Callback<PaymentInfoBean>) {
        // The caller builds the params, and nothing is added here, so exactly the caller's keys
        // are sent (WalletPresenter passes type and amount).
        HttpUtils.getInstance()
                .doGet(CHARGE_NOW, params, object : Callback<PaymentInfoBean> {
                    override fun onResponse(response: PaymentInfoBean?) {
                        // A null body on the success path is reported as a failure, so callers can
                        // treat onResponse as always carrying a value.
                        if (response == null) {
                            responseCallback.onFailure(ResponseFailure(ResourceUtils.getString(R.string.get_data_failed)))
                        } else {
                            responseCallback.onResponse(response)
                        }
                    }

                    // Failures are forwarded as-is, with no fallback message, so the receiver may
                    // get null.
                    override fun onFailure(response: ResponseFailure?) {
                        responseCallback.onFailure(response)
                    }
                })
    }

    //获取账户信息
    fun getWalletInfo(responseCallback: Callback<WalletBean>) {
        // Uses the doGet overload without a parameter map, so no parameters are sent from here.
        HttpUtils.getInstance()
                .doGet(GET_WALLET_INFO, object : Callback<WalletBean> {
                    override fun onResponse(response: WalletBean?) {
                        // Same null-to-failure conversion as in chargeNow, using the same
                        // get_data_failed text.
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

    //获取账户明细
    fun getAccountDetailList(page: Int, responseCallback: Callback<DealDetailBean>) {
        // A fresh map per call means only currentPage is sent. For example, page 2 sends
        // currentPage=2. The page number is used as given, with no range check.
        val params = MapUtils.getEmptyMap()
        params.put("currentPage", page)
        HttpUtils.getInstance()
                .doGet(GET_ACCOUNT_DETAIL_LIST, params, object : Callback<DealDetailBean> {
                    override fun onResponse(response: DealDetailBean?) {
                        // A null page body becomes a failure, so the list's result listener never
                        // receives a null success from this path.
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
