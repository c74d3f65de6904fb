/*
 * One user search result row for a multi-type list, with a fixed view type of 2. Most fields have
 * chainable setters. headFrameImg can only be read, and mebType is reached only through isAnchor.
 * Two booleans are derived from the numeric codes: isAnchor is true when mebType is 2, and isMale
 * is true when sex is 1.
 */
package com.syvarix.chatroom.feature.home.model.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * @Describe 搜索用户
 */

public class SearchUserBean implements MultiItemEntity {

    private long id;
    private String nickName;
    private String headImg;
    private String headFrameImg;
    private int sex;
    private int age;
    private long orderPrice;
    private int orderFinishCount;
    private int mebType; //会员类型，2为主播

    /**
     * Only mebType 2 returns true; the default 0 and any other value return false.
     */
    public boolean isAnchor() {
        return mebType == 2;
    }

    public String getHeadFrameImg() {
        return headFrameImg;
    }

    public int getSex() {
        return sex;
    }

    public SearchUserBean setSex(int sex) {
        this.sex = sex;
        return this;
    }

    public int getAge() {
        return age;
    }

    public SearchUserBean setAge(int age) {
        this.age = age;
        return this;
    }

    /**
     * Only sex 1 returns true, so false covers 0, the default, as well as every other code.
     */
    public boolean isMale() {
        return sex == 1;
    }

    public long getOrderPrice() {
        return orderPrice;
    }

    public SearchUserBean setOrderPrice(long orderPrice) {
        this.orderPrice = orderPrice;
        return this;
    }

    public int getOrderFinishCount() {
        return orderFinishCount;
    }

    public SearchUserBean setOrderFinishCount(int orderFinishCount) {
        this.orderFinishCount = orderFinishCount;
        return this;
    }

    public long getId() {
        return id;
    }

    public SearchUserBean setId(long id) {
        this.id = id;
        return this;
    }

    public String getNickName() {
        return nickName;
    }

    public SearchUserBean setNickName(String nickName) {
        this.nickName = nickName;
        return this;
    }

    public String getHeadImg() {
        return headImg;
    }

    public SearchUserBean setHeadImg(String headImg) {
        this.headImg = headImg;
        return this;
    }

    /**
     * The same value that HomeSkillItemBean returns.
     */
    @Override
    public int getItemType() {
        return 2;
    }


}
