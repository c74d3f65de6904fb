/*
 * Stateless wrapper around the order endpoints. Each call builds a parameter map and sends it to a
 * fixed URL, and the parsed response goes to the caller's callback. The order actions share
 * orderParams, which puts only orderId in the map. The list uses GET with page and type, and
 * evaluate adds a score and comment to the orderId map before posting.
 */
package com.syvarix.chatroom.feature.mine.ordermanage.model

import android.support.v4.util.ArrayMap
import com.britetix.androidlib.net.response.Callback
import com.syvarix.chatroom.feature.mine.ordermanage.model.bean.OrderListBean
import com.syvarix.chatroom.net.HttpUtils
import com.syvarix.chatroom.utils.MapUtils

/**
 * Description: 订单列表与订单操作接口（接单、拒单、开始、完成、删除、评价），参数为订单id
 */
object OrderManageModel {

    /**
     * Each action has its own full URL; nothing here composes a base path.
     */
    private const val GET_ORDER_LIST = "https://api.chatroom.example/chatroom/api/member/order/list"
    private const val DELETE_ORDER = "https://api.chatroom.example/chatroom/api/member/order/delete"
    private const val ACCEPT_ORDER = "https://api.chatroom.example/chatroom/api/member/order/accept"
    private const val REFUSE_ORDER = "https://api.chatroom.example/chatroom/api/member/order/refuse"
    private const val START_ORDER = "https://api.chatroom.example/chatroom/api/member/order/start"
    private const val FINISH_ORDER = "https://api.chatroom.example/chatroom/api/member/order/finish"
    private const val EVALUATE_ORDER = "https://api.chatroom.example/chatroom/api/member/order/evaluate"

    /**
     * The generic type lets the caller choose the response type; the presenter uses OrderBean for
     * all four state actions.
     */
    fun <T> acceptOrder(orderId: Long, responseCallback: Callback<T>) {
        HttpUtils.getInstance().doPost(ACCEPT_ORDER, orderParams(orderId), responseCallback)
    }

    fun <T> refuseOrder(orderId: Long, responseCallback: Callback<T>) {
        HttpUtils.getInstance().doPost(REFUSE_ORDER, orderParams(orderId), responseCallback)
    }

    fun <T> startOrder(orderId: Long, responseCallback: Callback<T>) {
        HttpUtils.getInstance().doPost(START_ORDER, orderParams(orderId), responseCallback)
    }

    fun <T> finishOrder(orderId: Long, responseCallback: Callback<T>) {
        HttpUtils.getInstance().doPost(FINISH_ORDER, orderParams(orderId), responseCallback)
    }

    /**
     * Fixed to Any because the reply body is not used.
     */
    fun deleteOrder(orderId: Long, responseCallback: Callback<Any>) {
        HttpUtils.getInstance().doPost(DELETE_ORDER, orderParams(orderId), responseCallback)
    }

    /**
     * 订单列表 orderType：1 我下的单 2 我接的单 3 全部
     */
    fun getOrderList(page: Int, orderType: Int, responseCallback: Callback<OrderListBean>) {
        val params = MapUtils.getEmptyMap()
        // The page is sent as currentPage; its starting index is whatever the caller passes.
        params["currentPage"] = page
        // orderType is sent as given, and its range is not checked here.
        params["orderType"] = orderType
        HttpUtils.getInstance().doGet(GET_ORDER_LIST, params, responseCallback)
    }

    /**
     * 评价订单 appraiseScore：1-5 星 appraiseComment：评价内容
     */
    fun <T> evaluateOrder(orderId: Long, appraiseScore: Int, appraiseComment: String, responseCallback: Callback<T>) {
        val params = orderParams(orderId)
        // The score is not range-checked here, so keeping it within 1 to 5 is up to the caller.
        params["appraiseScore"] = appraiseScore
        params["appraiseComment"] = appraiseComment
        HttpUtils.getInstance().doPost(EVALUATE_ORDER, params, responseCallback)
    }

    /**
     * Returns a mutable map holding only orderId, so evaluateOrder can add its own keys before
     * sending.
     */
    private fun orderParams(orderId: Long): ArrayMap<String, Any> {
        val params = MapUtils.getEmptyMap()
        params["orderId"] = orderId
        return params
    }
}
