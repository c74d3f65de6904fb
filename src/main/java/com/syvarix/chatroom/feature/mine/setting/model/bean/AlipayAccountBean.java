/*
 * Holds an Alipay account number and the real name registered with it; each setter returns the
 * same instance, so calls can be chained.
 */
package com.syvarix.chatroom.feature.mine.setting.model.bean;

/**
 * 支付宝账号
 */

public class AlipayAccountBean {

    /**
     * 支付宝账号
     */
    private String alipayNo;

    /**
     * 支付宝实名
     */
    private String alipayName;

    public String getAlipayNo() {
        return alipayNo;
    }

    /**
     * Returns this so setAlipayName can follow in the same expression.
     */
    public AlipayAccountBean setAlipayNo(String alipayNo) {
        this.alipayNo = alipayNo;
        return this;
    }

    public String getAlipayName() {
        return alipayName;
    }

    public AlipayAccountBean setAlipayName(String alipayName) {
        this.alipayName = alipayName;
        return this;
    }

}
