/*
 * Read-only serializable holder; with no setters or constructor here, an unset level or experience
 * reads 0 and an unset medal image reads null.
 */
package com.syvarix.chatroom.feature.mine.membercenter.model.bean;

import java.io.Serializable;

/**
 * 用户的 VIP 信息: 等级, 当前经验值, 勋章图.
 */
public class VipInfo implements Serializable {
    private int level;
    private long currentExp;
    private String vipMedalImg;

    public int getLevel() {
        return level;
    }

    public long getCurrentExp() {
        return currentExp;
    }

    public String getVipMedalImg() {
        return vipMedalImg;
    }
}
