/*
 * Connects the order view to the model. Each action calls the model with an orderId and a callback
 * that reports back using the row position captured at call time. Accept, refuse, start and finish
 * share updateCallback, which passes the returned order to view.updateOrder for that row; delete
 * removes the row on success. Every failure shows the server's message as a toast. If the list
 * changes before the reply arrives, the captured position still refers to the old index.
 */
package com.syvarix.chatroom.feature.mine.ordermanage.presenter

import com.britetix.androidlib.net.response.Callback
import com.britetix.androidlib.net.response.ResponseFailure
import com.britetix.androidlib.util.toast.ToastHelper
import com.syvarix.chatroom.feature.mine.ordermanage.OrderManageContract
import com.syvarix.chatroom.feature.mine.ordermanage.model.OrderManageModel
import com.syvarix.chatroom.feature.mine.ordermanage.model.bean.OrderBean
import com.syvarix.chatroom.feature.mine.ordermanage.model.bean.OrderListBean

/**
 * 订单管理：分页加载订单列表，接单者的接单/拒单/开始/完成和删除订单；操作成功后更新或移除该行。
 */
class OrderManagePresenter(mView: OrderManageContract.IView) : OrderManageContract.IPresenter(mView) {

    override fun getOrderList(page: Int, orderType: Int) {
        OrderManageModel.getOrderList(page, orderType, object : Callback<OrderListBean> {
            override fun onResponse(response: OrderListBean?) {
                // The !! throws if a success arrives with a null body.
                view.showData(response!!)
            }

            override fun onFailure(response: ResponseFailure?) {
                // The !! also throws here if the failure object is null.
                ToastHelper.showToast(response!!.msg)
            }
        })
    }

    override fun acceptOrder(position: Int, orderId: Long) {
        OrderManageModel.acceptOrder(orderId, updateCallback(position))
    }

    override fun refuseOrder(position: Int, orderId: Long) {
        OrderManageModel.refuseOrder(orderId, updateCallback(position))
    }

    override fun startOrder(position: Int, orderId: Long) {
        OrderManageModel.startOrder(orderId, updateCallback(position))
    }

    override fun finishOrder(position: Int, orderId: Long) {
        OrderManageModel.finishOrder(orderId, updateCallback(position))
    }

    override fun deleteOrder(position: Int, orderId: Long) {
        OrderManageModel.deleteOrder(orderId, object : Callback<Any> {
            override fun onResponse(response: Any?) {
                // The reply body is ignored; success alone removes the row.
                view.deleteOrderSuccess(position)
            }

            override fun onFailure(response: ResponseFailure?) {
                ToastHelper.showToast(response!!.msg)
            }
        })
    }

    /** The server answers the order as it now stands. */
    private fun updateCallback(position: Int): Callback<OrderBean> {
        // A new callback is made per request, so each one remembers its own position. For example,
        // accepting the order in row 3 updates row 3 when the reply arrives.
        return object : Callback<OrderBean> {
            override fun onResponse(response: OrderBean?) {
                view.updateOrder(position, response!!)
            }

            override fun onFailure(response: ResponseFailure?) {
                ToastHelper.showToast(response!!.msg)
            }
        }
    }
}
