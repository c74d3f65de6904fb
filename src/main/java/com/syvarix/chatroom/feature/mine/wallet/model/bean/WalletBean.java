/*
 * Wallet response holding the balance, withdraw amounts, member id and the recharge price options
 * read from "rechargeMoneyList".
 */
package com.syvarix.chatroom.feature.mine.wallet.model.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class WalletBean {
    public int lastWithdrawId ; //提现ID
    private double estPickMoney;//估算提币相应的社会价值
    private long balance ; //用户个人钱包余额
    private float pickMoney ; //提现金币
    private int memberId ;
    @SerializedName("rechargeMoneyList")
    private List<PriceBean> moneyList ;

    public int getLastWithdrawId() {
        return lastWithdrawId;
    }

    public WalletBean setLastWithdrawId(int lastWithdrawId) {
        this.lastWithdrawId = lastWithdrawId;
        return this;
    }

    public double getEstPickMoney() {
        return estPickMoney;
    }

    public float getPickMoney() {
        return pickMoney;
    }

    /**
     * The int argument is widened to the float field.
     */
    public void setPickMoney(int pickMoney) {
        this.pickMoney = pickMoney;
    }

    public long getBalance() {
        return balance;
    }

    public void setBalance(long balance) {
        this.balance = balance;
    }

    public int getMemberId() {
        return memberId;
    }

    public void setMemberId(int memberId) {
        this.memberId = memberId;
    }

    /**
     * Never returns null: a missing list is replaced by a new empty one and stored, so items added
     * to the returned list are kept.
     */
    public List<PriceBean> getMoneyList() {
        if(moneyList == null){
            moneyList = new ArrayList<>();
        }
        return moneyList;
    }

    /**
     * Passing null is allowed, and the next getMoneyList call then creates an empty list.
     */
    public WalletBean setMoneyList(List<PriceBean> moneyList) {
        this.moneyList = moneyList;
        return this;
    }
}
