/*
 * Pairs a display name with a count for a special gift quantity; its setters return the same bean
 * so calls can be chained.
 */
package com.syvarix.chatroom.feature.room.pop.gift.bean;

/**
 * Des:礼物特殊数量bean
 */
public class GiftSpecialNumBean {
    private String name;
    private int count;

    public GiftSpecialNumBean() {
    }

    public GiftSpecialNumBean(String name, int count) {
        this.name = name;
        this.count = count;
    }

    public String getName() {
        return name;
    }

    public GiftSpecialNumBean setName(String name) {
        this.name = name;
        return this;
    }

    public int getCount() {
        return count;
    }

    public GiftSpecialNumBean setCount(int count) {
        this.count = count;
        return this;
    }
}
