/*
 * Groups a member's current tier (nobleRank), a user summary, the area rank and name, the renewal
 * price and discount, and the list of available tiers. Gson fills it from JSON, and the
 * @SerializedName keys map server names such as memberDegreeVO and userSimpleVO onto these fields.
 */
package com.syvarix.chatroom.feature.mine.membercenter.model.bean;

import com.google.gson.annotations.SerializedName;
import com.syvarix.chatroom.model.bean.MemberBean;

import java.util.List;

public class NobleRankBean {
    @SerializedName("memberDegreeVO")
    private NobleRank nobleRank;
    @SerializedName("userSimpleVO")
    private MemberBean myInfoBean;
    /**
     * areaRank, areaName, degreeName, myInfoBean and renewDiscount have getters only, so JSON or
     * direct field writes are what fill them.
     */
    private int areaRank;
    private String areaName;
    private String degreeName;
    private int renewPrice;
    /**
     * The discount comes in two forms: renewDiscountPct as a float, and renewDiscount as a ready
     * string read from renewDiscountPctStr; nothing here keeps the two consistent.
     */
    private float renewDiscountPct;
    @SerializedName("renewDiscountPctStr")
    private String renewDiscount;
    private List<NobleBean> degreeList;

    public String getAreaName() {
        return areaName;
    }

    public int getAreaRank() {
        return areaRank;
    }

    public String getDegreeName() {
        return degreeName;
    }

    public MemberBean getMyInfoBean() {
        return myInfoBean;
    }

    public List<NobleBean> getDegreeList() {
        return degreeList;
    }

    public NobleRankBean setDegreeList(List<NobleBean> degreeList) {
        this.degreeList = degreeList;
        return this;
    }

    public NobleRank getNobleRank() {
        return nobleRank;
    }

    public NobleRankBean setNobleRank(NobleRank nobleRank) {
        this.nobleRank = nobleRank;
        return this;
    }

    public float getRenewDiscountPct() {
        return renewDiscountPct;
    }

    public NobleRankBean setRenewDiscountPct(float renewDiscountPct) {
        this.renewDiscountPct = renewDiscountPct;
        return this;
    }

    public int getRenewPrice() {
        return renewPrice;
    }

    public NobleRankBean setRenewPrice(int renewPrice) {
        this.renewPrice = renewPrice;
        return this;
    }

    public String getRenewDiscount() {
        return renewDiscount;
    }
}
