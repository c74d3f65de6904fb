/*
 * Codes for each stage of an order, from creation and payment through acceptance, service and
 * evaluation, to expiry and refunds. The values run from 1 to 11 and then 13 and 14. No code here
 * is 12, so the numbers do not form one unbroken range.
 */
package com.syvarix.chatroom.common

object OrderStatus {

    //已创建
    const val STATUS_CREATED = 1

    //已付款
    const val STATUS_PAID = 2

    //已失效-未支付
    const val STATUS_INVALIDATE_UN_PAY = 3


    //已失效-未接单
    const val STATUS_INVALIDATE_UN_ACCEPTED = 4

    //已失效-拒绝接单
    const val STATUS_INVALIDATE_REFUSED = 5


    // 退款成功
    const val STATUS_REFUND_SUCCESS = 6

    //退款失败
    const val STATUS_REFUND_FAILED = 7


    //已接单
    const val STATUS_ACCEPTED = 8

    //已开始
    const val STATUS_STARTED = 9

    //已结束
    const val STATUS_FINISHED = 10

    //已评价
    const val STATUS_EVALUATED = 11


    //已失效-异常操作退款成功
    const val STATUS_INVALIDATE_REFUND_SUCCESS = 13

    //已失效-异常操作退款失败
    const val STATUS_INVALIDATE_REFUND_FAILED = 14

}
