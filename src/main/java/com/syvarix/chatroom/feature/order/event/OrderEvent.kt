/*
 * Holds the string names of the order-remark and base-order-information update events.
 */
package com.syvarix.chatroom.feature.order.event

object OrderEvent {
    /**
     * 订单备注更新
     */
    const val REMARK_UPDATED = "REMARK_UPDATED"
    /**
     * 订单基本信息更新
     */
    const val BASE_ORDER_UPDATED = "BASE_ORDER_UPDATED"
}
