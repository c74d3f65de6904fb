package com.syvarix.chatroom.feature.mine.ordermanage

import com.britetix.androidlib.mvp.BasePresenter
import com.britetix.androidlib.mvp.IBaseView
import com.syvarix.chatroom.feature.mine.ordermanage.model.bean.OrderBean
import com.syvarix.chatroom.feature.mine.ordermanage.model.bean.OrderListBean

class OrderManageContract {
    interface IView : IBaseView<Any> {
        fun showData(data: OrderListBean)

        fun updateOrder(position: Int, orderBean: OrderBean)

        fun deleteOrderSuccess(position: Int)
    }

    /**
     * Every order action takes, with the order id, a value that comes back in updateOrder or
     * deleteOrderSuccess; the list finds the row from the order or from that value.
     */
    abstract class IPresenter(mView: IView) : BasePresenter<OrderManageContract.IView>(mView) {
        abstract fun getOrderList(page: Int, orderType: Int)

        abstract fun acceptOrder(position: Int, orderId: Long)

        abstract fun refuseOrder(position: Int, orderId: Long)

        abstract fun startOrder(position: Int, orderId: Long)

        abstract fun finishOrder(position: Int, orderId: Long)

        abstract fun deleteOrder(position: Int, orderId: Long)
    }
}
