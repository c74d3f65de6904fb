/*
 * Holds one member's current tier record: ids, level, two day counts, a name and three image
 * strings. It implements Serializable, so an instance can be written and restored as a whole
 * through Java serialization.
 */
package com.syvarix.chatroom.feature.mine.membercenter.model.bean;

import java.io.Serializable;

public class NobleRank implements Serializable {
    private int memberId;
    private int level;
    /**
     * expireDays and leftDays are stored independently; no code here derives one from the other.
     */
    private int expireDays;
    private int degreeId;
    private int leftDays;
    private String name;
    private String medalImg;
    /**
     * medalSimpleImg and frameImg have getters but no setters, so only direct field writes, such
     * as deserialization, fill them.
     */
    private String medalSimpleImg;
    private String frameImg;

    public String getFrameImg() {
        return frameImg;
    }

    public String getMedalSimpleImg() {
        return medalSimpleImg;
    }

    public int getExpireDays() {
        return expireDays;
    }

    public void setExpireDays(int expireDays) {
        this.expireDays = expireDays;
    }

    public int getDegreeId() {
        return degreeId;
    }

    public void setDegreeId(int degreeId) {
        this.degreeId = degreeId;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getLeftDays() {
        return leftDays;
    }

    public void setLeftDays(int leftDays) {
        this.leftDays = leftDays;
    }

    public String getMedalImg() {
        return medalImg;
    }

    public void setMedalImg(String medalImg) {
        this.medalImg = medalImg;
    }

    public int getMemberId() {
        return memberId;
    }

    public void setMemberId(int memberId) {
        this.memberId = memberId;
    }
}
