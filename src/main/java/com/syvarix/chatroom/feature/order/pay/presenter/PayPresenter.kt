/*
 * Runs the pay-order screen's two network requests through PayOrderModel. Each request shows a
 * loading indicator first, then hands its result or failure message to the view from a callback
 * and hides the indicator. The two flows share only the view and differ in how they report
 * failure.
 */
package com.syvarix.chatroom.feature.order.pay.presenter

import android.support.v4.util.ArrayMap

import com.britetix.androidlib.net.response.Callback
import com.britetix.androidlib.net.response.ResponseFailure
import com.britetix.androidlib.util.ResourceUtils
import com.britetix.androidlib.util.toast.ToastHelper
import com.syvarix.chatroom.R
import com.syvarix.chatroom.feature.order.pay.PayOrderContract
import com.syvarix.chatroom.feature.order.pay.model.PayOrderModel
import com.syvarix.chatroom.feature.order.pay.model.bean.OrderInfoBean
import com.syvarix.chatroom.feature.order.pay.model.bean.PaymentInfoBean
import com.syvarix.chatroom.utils.MapUtils

class PayPresenter(mView: PayOrderContract.IView) : PayOrderContract.IPresenter(mView) {

    /**
     * The caller-built param map is passed on unchanged. On success the PaymentInfoBean goes to
     * view.orderSuccess. On failure the message appears as a toast rather than going through the
     * view.
     */
    override fun orderNow(param: ArrayMap<String, Any>) {
        view.showLoading(ResourceUtils.getString(R.string.loading))
        PayOrderModel.orderNow(param, object : Callback<PaymentInfoBean> {
            override fun onFailure(response: ResponseFailure?) {
                ToastHelper.showToast(response!!.msg)
                view.hideLoading()
            }

            override fun onResponse(response: PaymentInfoBean?) {
                view.orderSuccess(response!!)
                view.hideLoading()
            }
        })
    }

    /**
     * Unlike orderNow, a failure here is handed to view.onGetDataFailed, so the view decides how
     * to show it. Loading is hidden before that call rather than after.
     */
    override fun getOrderInfo(anchorId: Long) {
        view.showLoading(ResourceUtils.getString(R.string.loading))
        val map = MapUtils.getEmptyMap()
        // The anchor id is sent under the "peipeiId" key.
        map["peipeiId"] = anchorId
        PayOrderModel.getOrderInfo(map, object : Callback<OrderInfoBean> {
            override fun onResponse(response: OrderInfoBean?) {
                view.showData(response!!)
                view.hideLoading()
            }

            override fun onFailure(response: ResponseFailure?) {
                view.hideLoading()
                view.onGetDataFailed(response!!.msg)
            }
        })
    }


}
