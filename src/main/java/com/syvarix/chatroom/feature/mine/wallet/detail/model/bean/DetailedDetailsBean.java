/*
 * Carries the full detail of a single trade: the people involved, the product, the payment type
 * and account, amounts, refund data and a status text. It is a plain mutable bean with no logic
 * beyond getters, setters and a debug string, and unlike AccountDetailListBean it is not
 * Parcelable, so it cannot be written into a Parcel as is. Unset strings stay null and unset
 * numbers stay 0.
 */
package com.syvarix.chatroom.feature.mine.wallet.detail.model.bean;

public class DetailedDetailsBean {

    private String tradeAccount;
    private String headImg;
    /**
     * memberId is a long here, while AccountDetailListBean stores its memberId as an int, so
     * copying from this bean to that one needs a cast.
     */
    private long memberId;
    private String productImg;
    /**
     * platformServerCost, realityIncome and tradePrice are kept as text, so they are returned
     * exactly as stored and must be parsed before any arithmetic.
     */
    private String platformServerCost;
    private String realityIncome;
    private String payAccount;
    private String tradePrice;
    /**
     * tradeCurrency is a String while productCurrency and refundCurrency below are int codes; the
     * bean does no conversion between them.
     */
    private String tradeCurrency;
    /**
     * tradeMoney, refundPrice and productPrice are doubles, unlike the text amounts above, so sums
     * of them are subject to floating-point rounding.
     */
    private double tradeMoney;
    private String tradeName;
    private String tradeNo;
    /**
     * orderId is an int, the same type as orderId in AccountDetailListBean.
     */
    private int orderId;
    private String nickName;
    private int productCurrency;
    private String productName;
    private String payTypeName;
    private String tradeTime;
    private String tradeTypeName;
    private int refundCurrency;
    private double refundPrice;
    private double productPrice;
    /**
     * status is free text; nothing in this class limits it to a set of values.
     */
    private String status;

    /**
     * Returns the stored value unchanged; unlike SkillManageBean.getSkillTypeName, no getter here
     * substitutes an empty string for null.
     */
    public double getTradeMoney() {
        return tradeMoney;
    }

    public void setTradeMoney(double tradeMoney) {
        this.tradeMoney = tradeMoney;
    }

    public String getTradeName() {
        return tradeName;
    }

    public void setTradeName(String tradeName) {
        this.tradeName = tradeName;
    }

    public long getMemberId() {
        return memberId;
    }

    /**
     * Takes a long, so an int id widens without a cast.
     */
    public void setMemberId(long memberId) {
        this.memberId = memberId;
    }

    public String getProductImg() {
        return productImg;
    }

    public void setProductImg(String productImg) {
        this.productImg = productImg;
    }

    public String getPlatformServerCost() {
        return platformServerCost;
    }

    public void setPlatformServerCost(String platformServerCost) {
        this.platformServerCost = platformServerCost;
    }

    public String getRealityIncome() {
        return realityIncome;
    }

    public void setRealityIncome(String realityIncome) {
        this.realityIncome = realityIncome;
    }

    public String getPayAccount() {
        return payAccount;
    }

    public void setPayAccount(String payAccount) {
        this.payAccount = payAccount;
    }

    public String getTradePrice() {
        return tradePrice;
    }

    public void setTradePrice(String tradePrice) {
        this.tradePrice = tradePrice;
    }

    public String getTradeCurrency() {
        return tradeCurrency;
    }

    public void setTradeCurrency(String tradeCurrency) {
        this.tradeCurrency = tradeCurrency;
    }

    public String getTradeAccount() {
        return tradeAccount;
    }

    public void setTradeAccount(String tradeAccount) {
        this.tradeAccount = tradeAccount;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public String getTradeNo() {
        return tradeNo;
    }

    public void setTradeNo(String tradeNo) {
        this.tradeNo = tradeNo;
    }

    public int getOrderId() {
        return orderId;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public int getProductCurrency() {
        return productCurrency;
    }

    public void setProductCurrency(int productCurrency) {
        this.productCurrency = productCurrency;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getPayTypeName() {
        return payTypeName;
    }

    public void setPayTypeName(String payTypeName) {
        this.payTypeName = payTypeName;
    }

    public String getTradeTime() {
        return tradeTime;
    }

    public void setTradeTime(String tradeTime) {
        this.tradeTime = tradeTime;
    }

    public String getTradeTypeName() {
        return tradeTypeName;
    }

    public void setTradeTypeName(String tradeTypeName) {
        this.tradeTypeName = tradeTypeName;
    }

    public int getRefundCurrency() {
        return refundCurrency;
    }

    public void setRefundCurrency(int refundCurrency) {
        this.refundCurrency = refundCurrency;
    }

    public double getRefundPrice() {
        return refundPrice;
    }

    public void setRefundPrice(double refundPrice) {
        this.refundPrice = refundPrice;
    }

    public double getProductPrice() {
        return productPrice;
    }

    public void setProductPrice(double productPrice) {
        this.productPrice = productPrice;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Prints fields in its own order, not declaration order; tradeMoney, tradeName, memberId and
     * productImg are not included, so check those through their getters when debugging.
     */
    @Override
    public String toString() {
        return "DetailedDetailsBean{" +
                "tradeAccount='" + tradeAccount + '\'' +
                ", headImg='" + headImg + '\'' +
                ", tradeNo='" + tradeNo + '\'' +
                ", orderId=" + orderId +
                ", nickName='" + nickName + '\'' +
                ", productCurrency=" + productCurrency +
                ", productName='" + productName + '\'' +
                ", payTypeName='" + payTypeName + '\'' +
                ", tradeTime='" + tradeTime + '\'' +
                ", tradeTypeName='" + tradeTypeName + '\'' +
                ", refundCurrency=" + refundCurrency +
                ", refundPrice=" + refundPrice +
                ", productPrice=" + productPrice +
                ", status='" + status + '\'' +
                ", platformServerCost='" + platformServerCost + '\'' +
                ", realityIncome='" + realityIncome + '\'' +
                ", payAccount='" + payAccount + '\'' +
                ", tradePrice='" + tradePrice + '\'' +
                ", tradeCurrency='" + tradeCurrency + '\'' +
                '}';
    }
}
