/*
 * Declares the view and presenter contracts for two member-center screens. One is a VIP screen
 * that asks for and receives VipInfoBean. The other is a noble-rank screen that loads
 * NobleRankBean and places orders, with each order's result delivered through orderSuccess. Each
 * abstract presenter receives its matching view in its constructor.
 */
package com.syvarix.chatroom.feature.mine.membercenter

import android.support.v4.util.ArrayMap

import com.britetix.androidlib.mvp.BasePresenter
import com.britetix.androidlib.mvp.IBaseView
import com.syvarix.chatroom.feature.mine.membercenter.model.bean.NobleRankBean
import com.syvarix.chatroom.feature.mine.membercenter.model.bean.VipInfoBean
import com.syvarix.chatroom.feature.order.pay.model.bean.PaymentInfoBean

class MemberCenterContract {

    interface IVipBaseView : IBaseView<Any> {
        fun onVipInfo(data: VipInfoBean)
    }

    abstract class VipPresenter(mView: IVipBaseView) : BasePresenter<IVipBaseView>(mView) {
        abstract fun getVipInfo()
    }

    interface IView : IBaseView<Any> {
        fun onGetNobleRank(data: NobleRankBean)
        fun orderSuccess(result: PaymentInfoBean)
    }

    abstract class ANobleRankPresenter(mView: IView) : BasePresenter<IView>(mView) {
        abstract fun getNobleRankInfo()
        abstract fun orderNow(param: ArrayMap<String, Any>)
    }
}
