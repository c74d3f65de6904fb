/*
 * Holds the fields shared by orders: id, status with its texts, count, price, serve time, type
 * title, rating and skill data. Gson maps the JSON key num to orderCount. Two copy constructors
 * build a base view from an OrderBean or an OrderDetailBean, taking only id, status,
 * updateTimeStr, statusComment and statusShortComment. Most fields are protected, so subclasses
 * such as OrderBean can read them directly.
 */
package com.syvarix.chatroom.feature.mine.ordermanage.model.bean;

import com.google.gson.annotations.SerializedName;
import com.syvarix.chatroom.feature.order.detail.model.bean.OrderDetailBean;

public class BaseOrderBean {
    @SerializedName("num")
    protected int orderCount;
    protected long price;
    protected long id;
    protected int status;
    protected String updateTimeStr;
    protected String statusShortComment;
    protected String statusComment;
    protected String serveTimeStr;
    /**
     * serveTime and serveTimeStr are stored side by side; the long has no accessor here, and
     * nothing derives the string from it.
     */
    protected long serveTime;
    protected String orderTypeTitle;
    protected String appraiseComment;
    protected int appraiseScore;
    protected String skillTitle;
    /**
     * remark starts as a fixed non-null text, so getRemark returns that text until setRemark
     * replaces it; the initializer runs in every constructor before its body, so the copy
     * constructors keep it too.
     */
    protected String remark = "无";
    protected String skillImg;

    public String getSkillImg() {
        return skillImg;
    }

    public BaseOrderBean setSkillImg(String skillImg) {
        this.skillImg = skillImg;
        return this;
    }

    public String getServeTimeStr() {
        return serveTimeStr;
    }

    public BaseOrderBean() {
    }


    public String getSkillTitle() {
        return skillTitle;
    }

    public void setSkillTitle(String skillTitle) {
        this.skillTitle = skillTitle;
    }

    public String getOrderTypeTitle() {
        return orderTypeTitle;
    }

    public void setOrderTypeTitle(String orderTypeTitle) {
        this.orderTypeTitle = orderTypeTitle;
    }

    public int getOrderCount() {
        return orderCount;
    }

    public void setOrderCount(int orderCount) {
        this.orderCount = orderCount;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public long getPrice() {
        return price;
    }

    public void setPrice(long price) {
        this.price = price;
    }

    /**
     * inviteFlag is private, unlike the other fields, so subclasses see it only through isUser and
     * isAnchor.
     */
    @SerializedName("inviteFlag")
    private boolean inviteFlag;

    public void setId(long id) {
        this.id = id;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setUpdateTimeStr(String updateTimeStr) {
        this.updateTimeStr = updateTimeStr;
    }

    public void setStatusShortComment(String statusShortComment) {
        this.statusShortComment = statusShortComment;
    }

    public void setStatusComment(String statusComment) {
        this.statusComment = statusComment;
    }

    public long getId() {
        return id;
    }

    public int getStatus() {
        return status;
    }

    public String getUpdateTimeStr() {
        return updateTimeStr;
    }

    public String getStatusShortComment() {
        return statusShortComment;
    }

    public String getStatusComment() {
        return statusComment;
    }

    public String getAppraiseComment() {
        return appraiseComment;
    }

    public void setAppraiseComment(String appraiseComment) {
        this.appraiseComment = appraiseComment;
    }

    public int getAppraiseScore() {
        return appraiseScore;
    }

    public void setAppraiseScore(int appraiseScore) {
        this.appraiseScore = appraiseScore;
    }

    /**
     * isUser and isAnchor read the same flag, so exactly one of them is true for any instance; a
     * false or absent inviteFlag counts as anchor.
     */
    public boolean isUser() {
        return inviteFlag;
    }

    public boolean isAnchor() {
        return !inviteFlag;
    }

    /**
     * Copies only the five status fields from the given order; price, count, titles and appraisal
     * stay at their defaults. A null argument throws NullPointerException at the first getter
     * call.
     */
    public BaseOrderBean(OrderBean orderBean) {
        this.id = orderBean.getId();
        this.status = orderBean.getStatus();
        this.updateTimeStr = orderBean.getUpdateTimeStr();
        this.statusComment = orderBean.getStatusComment();
        this.statusShortComment = orderBean.getStatusShortComment();
    }

    public BaseOrderBean(OrderDetailBean detailBean) {
        this.id = detailBean.getId();
        this.status = detailBean.getStatus();
        this.updateTimeStr = detailBean.getUpdateTimeStr();
        this.statusComment = detailBean.getStatusComment();
        this.statusShortComment = detailBean.getStatusShortComment();
    }

}
