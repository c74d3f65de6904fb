/*
 * Carries a member's experience progress (start, end and remaining experience, next level) with an
 * area rank and name, plus the nested VipInfo that Gson reads from memberVipVO. Setters return
 * this for chaining.
 */
package com.syvarix.chatroom.feature.mine.membercenter.model.bean;

import com.google.gson.annotations.SerializedName;

public class VipInfoBean {
    private int areaRank;
    private int startExp;
    private int endExp;
    /**
     * leftExp has a getter only and is not computed from startExp or endExp here.
     */
    private int leftExp;
    private String areaName;
    private int nextLevel;

    @SerializedName("memberVipVO")
    private VipInfo vipInfo;

    public int getLeftExp() {
        return leftExp;
    }

    public int getNextLevel() {
        return nextLevel;
    }

    public VipInfoBean setNextLevel(int nextLevel) {
        this.nextLevel = nextLevel;
        return this;
    }

    public VipInfoBean setEndExp(int endExp) {
        this.endExp = endExp;
        return this;
    }

    public VipInfoBean setStartExp(int startExp) {
        this.startExp = startExp;
        return this;
    }

    public String getAreaName() {
        // A null areaName is replaced by an empty string and stored, so this and later calls never
        // return null, and the field itself changes on the first read.
        if (areaName == null) {
            areaName = "";
        }
        return areaName;
    }

    public VipInfoBean setAreaName(String areaName) {
        this.areaName = areaName;
        return this;
    }

    public int getAreaRank() {
        return areaRank;
    }

    public VipInfoBean setAreaRank(int areaRank) {
        this.areaRank = areaRank;
        return this;
    }

    public int getEndExp() {
        return endExp;
    }

    public int getStartExp() {
        return startExp;
    }

    public VipInfo getVipInfo() {
        return vipInfo;
    }

    public VipInfoBean setVipInfo(VipInfo vipInfo) {
        this.vipInfo = vipInfo;
        return this;
    }
}
