/*
 * Holds one tier's data: id, level, two gold amounts, a name, two image strings and a list of
 * PrivilegeBean. Each setter returns this, so values can be chained in one expression, e.g. new
 * NobleBean().setId(1).setLevel(2).
 */
package com.syvarix.chatroom.feature.mine.membercenter.model.bean;

import java.util.List;

public class NobleBean {
    private int id;
    private int level;
    /**
     * renewGold and openGold are separate ints with separate setters; nothing here relates one to
     * the other.
     */
    private int renewGold;
    private int openGold;
    private String name;
    private String medalImg;
    /**
     * Has only a getter, so it stays null unless something writes the field directly.
     */
    private String degreeMedalSimpleImg;
    private List<PrivilegeBean> priviledgeList;

    public String getDegreeMedalSimpleImg() {
        return degreeMedalSimpleImg;
    }

    public int getId() {
        return id;
    }

    public NobleBean setId(int id) {
        this.id = id;
        return this;
    }

    public int getLevel() {
        return level;
    }

    public NobleBean setLevel(int level) {
        this.level = level;
        return this;
    }

    public int getRenewGold() {
        return renewGold;
    }

    public NobleBean setRenewGold(int renewGold) {
        this.renewGold = renewGold;
        return this;
    }

    public String getMedalImg() {
        return medalImg;
    }

    public String getName() {
        return name;
    }

    public NobleBean setName(String name) {
        this.name = name;
        return this;
    }

    public NobleBean setMedalImg(String medalImg) {
        this.medalImg = medalImg;
        return this;
    }

    public int getOpenGold() {
        return openGold;
    }

    public NobleBean setOpenGold(int openGold) {
        this.openGold = openGold;
        return this;
    }

    public List<PrivilegeBean> getPriviledgeList() {
        return priviledgeList;
    }

    /**
     * Keeps the caller's list reference as given, so later changes to that list show through
     * getPriviledgeList.
     */
    public NobleBean setPriviledgeList(List<PrivilegeBean> priviledgeList) {
        this.priviledgeList = priviledgeList;
        return this;
    }
}
