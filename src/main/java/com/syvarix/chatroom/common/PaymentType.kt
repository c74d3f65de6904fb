/*
 * Codes for how an order is paid: account balance, Alipay or WeChat Pay.
 */
package com.syvarix.chatroom.common

object  PaymentType
{
    //余额
    const val BALANCE = 0x01

    //支付宝支付
    const val ALIPAY = 0x02

    //微信支付
    const val WXPAY = 0x03
}
