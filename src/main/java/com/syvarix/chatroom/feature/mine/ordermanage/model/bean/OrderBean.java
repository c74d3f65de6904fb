/*
 * Adds avatar and frame images to the shared order fields.
 */
package com.syvarix.chatroom.feature.mine.ordermanage.model.bean;

public class OrderBean extends BaseOrderBean{
    private String headImg;
    private String headFrameImg;

    public String getHeadFrameImg() {
        return headFrameImg;
    }

    public void setHeadFrameImg(String headFrameImg) {
        this.headFrameImg = headFrameImg;
    }

    /**
     * Wraps the base title in parentheses, e.g. a stored title X is returned as (X); calls made
     * through a BaseOrderBean reference get the wrapped form too.
     */
    @Override
    public String getOrderTypeTitle() {
        return "(" + super.getOrderTypeTitle() + ")";
    }

    public String getHeadImg() {
        return headImg;
    }

    public OrderBean setHeadImg(String headImg) {
        this.headImg = headImg;
        return this;
    }
}
