/*
 * Drives the wallet view through two actions, starting a recharge and loading the account summary.
 * Each shows a loading indicator and calls WalletModel, then hides the indicator on either
 * outcome. A failure shows its message as a toast, and a success hands the bean to the view.
 */
package com.syvarix.chatroom.feature.mine.wallet.presenter

import com.britetix.androidlib.net.response.Callback
import com.britetix.androidlib.net.response.ResponseFailure
import com.britetix.androidlib.util.ResourceUtils
import com.britetix.androidlib.util.toast.ToastHelper
import com.syvarix.chatroom.R
import com.syvarix.chatroom.feature.mine.wallet.WalletContract
import com.syvarix.chatroom.feature.mine.wallet.model.WalletModel
import com.syvarix.chatroom.feature.mine.wallet.model.bean.WalletBean
import com.syvarix.chatroom.feature.order.pay.model.bean.PaymentInfoBean
import com.syvarix.chatroom.utils.MapUtils

class WalletPresenter(mView: WalletContract.IView) : WalletContract.IPresenter(mView) {
    /**
     * Packs the arguments as "type" and "amount". For example, chargeNow(1, 50.0) sends type=1 and
     * amount=50.0.
     */
    override fun chargeNow(paymentType: Int, amount: Double) {
        view.showLoading(ResourceUtils.getString(R.string.loading))

        val params = MapUtils.getEmptyMap()
        params.put("type", paymentType)
        params.put("amount", amount)

        WalletModel.chargeNow(params, object : Callback<PaymentInfoBean> {
            override fun onFailure(response: ResponseFailure?) {
                // The toast is shown before hideLoading, so the indicator stays up until the
                // message is posted.
                ToastHelper.showToast(response!!.getMsg())
                view.hideLoading()
            }

            // The non-null assertion rests on WalletModel turning null bodies into failures before
            // this point.
            override fun onResponse(response: PaymentInfoBean?) {
                view.showChargeOrder(response!!)
                view.hideLoading()
            }
        })
    }

    /**
     * Sends no parameters; a successful WalletBean goes to showData.
     */
    override fun getWalletInfo() {
        view.showLoading(ResourceUtils.getString(R.string.loading))

        WalletModel.getWalletInfo(object : Callback<WalletBean> {
            override fun onFailure(response: ResponseFailure?) {
                ToastHelper.showToast(response!!.getMsg())
                view.hideLoading()
            }

            override fun onResponse(response: WalletBean?) {
                view.showData(response!!)
                view.hideLoading()
            }
        })
    }
}
