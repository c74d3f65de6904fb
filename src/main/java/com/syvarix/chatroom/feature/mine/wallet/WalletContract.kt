/*
 * Pairs the wallet view with its presenter: the presenter fetches wallet info or places a charge
 * by payment type and amount, and the view shows the wallet data or payment order.
 */
package com.syvarix.chatroom.feature.mine.wallet

import com.britetix.androidlib.mvp.BasePresenter
import com.britetix.androidlib.mvp.IBaseView
import com.syvarix.chatroom.feature.mine.wallet.model.bean.WalletBean
import com.syvarix.chatroom.feature.order.pay.model.bean.PaymentInfoBean

class WalletContract {

    interface IView : IBaseView<Any> {

        fun showData(walletBean: WalletBean)

        fun showChargeOrder(response: PaymentInfoBean)
    }

    abstract class IPresenter(mView: IView) : BasePresenter<IView>(mView) {

        abstract fun getWalletInfo()

        abstract fun chargeNow(paymentType: Int, amount: Double)
    }
}
