/*
 * Declares the MVP contract for the order detail screen. The view interface receives loaded order
 * data and payment results, and it is asked to refresh the order state. The presenter class
 * declares the order actions that the screen can trigger.
 */
package com.syvarix.chatroom.feature.order.detail

import com.britetix.androidlib.mvp.BasePresenter
import com.britetix.androidlib.mvp.IBaseView
import com.syvarix.chatroom.feature.order.detail.model.bean.OrderDetailBean
import com.syvarix.chatroom.feature.order.pay.model.bean.PaymentInfoBean

class OrderDetailContract {

    interface IView : IBaseView<Any> {
        /**
         * 显示数据
         */
        fun showData(orderDetailBean: OrderDetailBean)

        /**
         * 支付成功
         * @param result PaymentInfoBean  支付信息
         */
        fun paySuccess(result: PaymentInfoBean)

        /**
         * 更新订单状态
         */
        fun updateOrder()
    }

    /**
     * The presenter gets its view through the constructor and passes it to BasePresenter. Every
     * action takes the order id, except payOrder, which takes the order number and a pay type.
     */
    abstract class IPresenter(mView: IView) : BasePresenter<IView>(mView) {

        /**
         * 获取订单信息
         */
        abstract fun getOrderInfo(orderId: Long)


        /**
         * 支付订单
         */
        abstract fun payOrder(orderNo: String, payType: Int)

        /**
         * 投手接单
         */
        abstract fun acceptOrder(orderId: Long)

        /**
         * 拒绝接单
         */
        abstract fun refuseOrder(orderId: Long)


        /**
         * 开始陪玩
         */
        abstract fun startOrder(orderId: Long)

        /**
         * 完成订单
         */
        abstract fun finishOrder(orderId: Long)
    }
}
