/*
 * Sends order requests for the detail screen and reports the results back to the view.
 * getOrderInfo and payOrder build a parameter map and pass the result to showData or paySuccess.
 * The four state-changing actions share one callback that hides the loading dialog and calls
 * updateOrder. Every failure path shows the server message as a toast.
 */
package com.syvarix.chatroom.feature.order.detail.presenter

import com.britetix.androidlib.net.response.Callback
import com.britetix.androidlib.net.response.ResponseFailure
import com.britetix.androidlib.util.ResourceUtils
import com.britetix.androidlib.util.toast.ToastHelper
import com.syvarix.chatroom.R
import com.syvarix.chatroom.feature.mine.ordermanage.model.OrderManageModel
import com.syvarix.chatroom.feature.order.detail.OrderDetailContract
import com.syvarix.chatroom.feature.order.detail.model.OrderDetailModel
import com.syvarix.chatroom.feature.order.detail.model.bean.OrderDetailBean
import com.syvarix.chatroom.feature.order.pay.model.bean.PaymentInfoBean
import com.syvarix.chatroom.utils.MapUtils

/**
 * 订单详情：加载、支付，以及接单者的接单/拒单/开始/完成；操作成功后视图重新加载订单。
 */
class OrderDetailPresenter(mView: OrderDetailContract.IView) : OrderDetailContract.IPresenter(mView) {

    /**
     * Unlike the other requests, this one shows no loading dialog; the response is passed to
     * showData as non-null.
     */
    override fun getOrderInfo(orderId: Long) {
        val map = MapUtils.getEmptyMap()
        map["orderId"] = orderId
        OrderDetailModel.getOrderInfo(map, object : Callback<OrderDetailBean> {
            override fun onResponse(response: OrderDetailBean?) {
                view.showData(response!!)
            }

            override fun onFailure(response: ResponseFailure?) {
                ToastHelper.showToast(response!!.msg)
            }
        })
    }

    override fun payOrder(orderNo: String, payType: Int) {
        // The dialog is hidden in both callback branches, so it closes whether the payment call
        // succeeds or fails.
        view.showLoading(ResourceUtils.getString(R.string.loading))
        val map = MapUtils.getEmptyMap()
        map["orderNo"] = orderNo
        map["paymentType"] = payType
        OrderDetailModel.payOrder(map, object : Callback<PaymentInfoBean> {
            override fun onResponse(response: PaymentInfoBean?) {
                view.hideLoading()
                view.paySuccess(response!!)
            }

            override fun onFailure(response: ResponseFailure?) {
                view.hideLoading()
                ToastHelper.showToast(response!!.msg)
            }
        })
    }

    override fun acceptOrder(orderId: Long) {
        OrderManageModel.acceptOrder(orderId, operateCallback())
    }

    override fun refuseOrder(orderId: Long) {
        OrderManageModel.refuseOrder(orderId, operateCallback())
    }

    override fun startOrder(orderId: Long) {
        OrderManageModel.startOrder(orderId, operateCallback())
    }

    override fun finishOrder(orderId: Long) {
        OrderManageModel.finishOrder(orderId, operateCallback())
    }

    /**
     * Shows the loading dialog as soon as the callback is built; because the call is evaluated as
     * an argument, the dialog appears before each model call sends its request.
     */
    private fun operateCallback(): Callback<Any> {
        view.showLoading(ResourceUtils.getString(R.string.loading))
        return object : Callback<Any> {
            override fun onResponse(response: Any?) {
                view.hideLoading()
                // The success path ignores the response body and only asks the view to update.
                view.updateOrder()
            }

            override fun onFailure(response: ResponseFailure?) {
                view.hideLoading()
                ToastHelper.showToast(response!!.msg)
            }
        }
    }
}
