/*
 * Defines the MVP contract for the choose-item-and-pay screen. The presenter loads order info for
 * an anchor id and places orders from a parameter map. It reports back to the view through
 * showData, orderSuccess or onGetDataFailed.
 */
package com.syvarix.chatroom.feature.order.pay

import android.support.v4.util.ArrayMap

import com.britetix.androidlib.mvp.BasePresenter
import com.britetix.androidlib.mvp.IBaseView
import com.syvarix.chatroom.feature.order.pay.model.bean.OrderInfoBean
import com.syvarix.chatroom.feature.order.pay.model.bean.PaymentInfoBean

/**
 * Description: 选择商品和支付页面的Contract
 */
class PayOrderContract {

    interface IView : IBaseView<Any> {
        /**
         * 获取下单相关数据失败
         */
        fun onGetDataFailed(msg: String)

        /**
         * 获取下单成功
         * @param result [PaymentInfoBean]
         */
        fun orderSuccess(result: PaymentInfoBean)

        /**
         * 获取主播详情的相关数据(技能的选项卡)
         * @param orderInfoBean
         */
        fun showData(orderInfoBean: OrderInfoBean)

    }

    /**
     * Passes the view given to its constructor on to BasePresenter.
     */
    abstract class IPresenter(mView: IView) : BasePresenter<IView>(mView) {

        /**
         * 下单
         */
        abstract fun orderNow(param: ArrayMap<String, Any>)

        /**
         * 根据主播id获取主播的dati
         */
        abstract fun getOrderInfo(anchorId: Long)
    }
}
