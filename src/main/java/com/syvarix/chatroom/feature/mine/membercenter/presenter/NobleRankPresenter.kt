/*
 * Drives the member-center view for loading noble rank data and placing an order. Each method
 * shows a loading indicator, calls NobleRankModel, and hides the indicator again in both the
 * success and failure callbacks. Rank data goes to view.onGetNobleRank, a completed order goes to
 * view.orderSuccess, and any failure message is shown as a toast.
 */
package com.syvarix.chatroom.feature.mine.membercenter.presenter

import android.support.v4.util.ArrayMap
import com.britetix.androidlib.net.response.Callback
import com.britetix.androidlib.net.response.ResponseFailure
import com.britetix.androidlib.util.ResourceUtils
import com.britetix.androidlib.util.toast.ToastHelper
import com.syvarix.chatroom.R
import com.syvarix.chatroom.feature.mine.membercenter.MemberCenterContract
import com.syvarix.chatroom.feature.mine.membercenter.model.NobleRankModel
import com.syvarix.chatroom.feature.mine.membercenter.model.bean.NobleRankBean
import com.syvarix.chatroom.feature.order.pay.model.bean.PaymentInfoBean

/**
 * ================================================
 * @desc: 贵族相关 presenter 层
 * =================================================
 */
class NobleRankPresenter(mView: MemberCenterContract.IView) : MemberCenterContract.ANobleRankPresenter(mView) {

    override fun getNobleRankInfo() {

        view.showLoading(ResourceUtils.getString(R.string.loading))

        NobleRankModel.getNobleRank(object : Callback<NobleRankBean> {
            override fun onFailure(response: ResponseFailure?) {
                view.hideLoading()
                // This reads msg from the failure, and for a null body the model builds that
                // failure from the get_data_failed string.
                ToastHelper.showToast(response!!.msg)
            }

            override fun onResponse(response: NobleRankBean?) {
                view.hideLoading()
                // The model already turns a null body into onFailure, so this check only covers
                // the nullable parameter type.
                if(null != response) {
                    view.onGetNobleRank(response)
                }
            }

        })

    }

    override fun orderNow(param: ArrayMap<String, Any>) {

        view.showLoading(ResourceUtils.getString(R.string.loading))

        NobleRankModel.orderNow(param, object : Callback<PaymentInfoBean> {
            override fun onFailure(response: ResponseFailure?) {
                ToastHelper.showToast(response!!.msg)
                view.hideLoading()
            }

            override fun onResponse(response: PaymentInfoBean?) {
                // The !! relies on NobleRankModel.orderNow passing only non-null beans to
                // onResponse, and the loading indicator is hidden after the view handles the
                // order.
                view.orderSuccess(response!!)
                view.hideLoading()
            }
        })
    }
}
