/*
 * Price option that pairs a coin amount with a money value and also holds a recharge id, a
 * withdraw id and a local checked flag. Most setters return this for chaining, and the string
 * getters format the pair for display.
 */
package com.syvarix.chatroom.feature.mine.wallet.model.bean;

import com.google.gson.annotations.SerializedName;

public class PriceBean {
    private int id ; //充值Id
    /**
     * The JSON key "gold" fills price and the key "price" fills rmb, so the names differ between
     * JSON and Java.
     */
    @SerializedName("gold")
    private int price;
    @SerializedName("price")
    private double rmb;
    @SerializedName("lastWithdrawId")
    private int lastWithdrawId ; //提现id
    private boolean isChecked;

    public PriceBean(int price, double rmb) {
        this.price = price;
        this.rmb = rmb;
    }

    public int getId() {
        return id;
    }

    public PriceBean setId(int id) {
        this.id = id;
        return this;
    }

    public PriceBean setlastWithDrawId(int lastWithdrawId) {
        this.lastWithdrawId = lastWithdrawId;
        return this;
    }

    public int getLastWithdrawId(){
        return lastWithdrawId;
    }

    public void setLastWithdrawId(int lastWithdrawId) {
        this.lastWithdrawId = lastWithdrawId;
    }

    public int getPrice() {
        return price;
    }

    public PriceBean setPrice(int price) {
        this.price = price;
        return this;
    }

    public double getRmb() {
        return rmb;
    }

    public PriceBean setRmb(double rmb) {
        this.rmb = rmb;
        return this;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public String getPriceStr(){
        return price + "币";
    }

    public String getRmbStr(){
        return "￥" + rmb;
    }

    /**
     * For price 60 and rmb 6.0 this gives "60币" and "￥6.0" on two lines.
     */
    public String getFullPriceStr(){
        return getPriceStr() + "\n" + getRmbStr();
    }
}
