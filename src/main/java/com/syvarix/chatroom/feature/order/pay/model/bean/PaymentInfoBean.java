/*
 * Read-only payment result with getters only; fields that were never set keep Java's defaults of 0
 * and null.
 */
package com.syvarix.chatroom.feature.order.pay.model.bean;

/**
 * 下单/充值后的支付信息：paymentType 1 余额支付（已完成），2 支付宝（alipayParamsStr 为待支付的订单串）。
 */
public class PaymentInfoBean {

    private long orderId;
    private int paymentType;
    private String alipayParamsStr;
    private long balance;
    private String msg;

    public long getOrderId() {
        return orderId;
    }

    public int getPaymentType() {
        return paymentType;
    }

    public String getAlipayParamsStr() {
        return alipayParamsStr;
    }

    public long getBalance() {
        return balance;
    }

    public String getMsg() {
        return msg;
    }
}
