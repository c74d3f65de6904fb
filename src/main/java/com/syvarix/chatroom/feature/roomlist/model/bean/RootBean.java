/*
 * One record row for a multi-type list adapter, holding member, receiver, gift and trade values
 * with getItemType reporting a fixed view type. No field carries a @SerializedName, so a Gson
 * mapping, like the one that fills RoomFlowRootBean's list with this type, matches JSON keys to
 * these exact field names and renaming a field breaks that match. Setters assign without checks,
 * so fields the JSON lacks stay at their defaults: 0 for numbers and null for strings.
 */
package com.syvarix.chatroom.feature.roomlist.model.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class RootBean implements MultiItemEntity {

    /**
     * The int fields hold only 32-bit whole numbers, so ids or amounts beyond that range, or with
     * a fraction, cannot be stored here.
     */
    private int orderId;
    private String receiveMemberNickName;
    private String giftName;
    private int giveNum;
    /**
     * updateTime, tradeDate and createTime are long, so unlike the int fields they take values
     * past the 32-bit range.
     */
    private long updateTime;
    private String memberHeadImg;
    private long tradeDate;
    private int delFlag;
    private String memberNickName;
    private int roomId;
    /**
     * An int, so this holds whole amounts only, unlike totalTradeMoney, which is kept as text.
     */
    private int tradeMoney;
    private String tradeName;
    private String receiveMemberHeadImg;
    private long createTime;
    private int id;
    private int tradeType;
    private int memberId;

    /**
     * Kept as a String, so the value passes through as text with no arithmetic or formatting in
     * this class, and toString does not print it.
     */
    private String totalTradeMoney;

    public String getTotalTradeMoney() {
        return totalTradeMoney;
    }

    public void setTotalTradeMoney(String totalTradeMoney) {
        this.totalTradeMoney = totalTradeMoney;
    }

    public int getOrderId() {
        return orderId;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public String getReceiveMemberNickName() {
        return receiveMemberNickName;
    }

    public void setReceiveMemberNickName(String receiveMemberNickName) {
        this.receiveMemberNickName = receiveMemberNickName;
    }

    public String getGiftName() {
        return giftName;
    }

    public void setGiftName(String giftName) {
        this.giftName = giftName;
    }

    public int getGiveNum() {
        return giveNum;
    }

    public void setGiveNum(int giveNum) {
        this.giveNum = giveNum;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public String getMemberHeadImg() {
        return memberHeadImg;
    }

    public void setMemberHeadImg(String memberHeadImg) {
        this.memberHeadImg = memberHeadImg;
    }

    public long getTradeDate() {
        return tradeDate;
    }

    public void setTradeDate(long tradeDate) {
        this.tradeDate = tradeDate;
    }

    public int getDelFlag() {
        return delFlag;
    }

    public void setDelFlag(int delFlag) {
        this.delFlag = delFlag;
    }

    public String getMemberNickName() {
        return memberNickName;
    }

    public void setMemberNickName(String memberNickName) {
        this.memberNickName = memberNickName;
    }

    public int getRoomId() {
        return roomId;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    public int getTradeMoney() {
        return tradeMoney;
    }

    public void setTradeMoney(int tradeMoney) {
        this.tradeMoney = tradeMoney;
    }

    public String getTradeName() {
        return tradeName;
    }

    public void setTradeName(String tradeName) {
        this.tradeName = tradeName;
    }

    public String getReceiveMemberHeadImg() {
        return receiveMemberHeadImg;
    }

    public void setReceiveMemberHeadImg(String receiveMemberHeadImg) {
        this.receiveMemberHeadImg = receiveMemberHeadImg;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getTradeType() {
        return tradeType;
    }

    public void setTradeType(int tradeType) {
        this.tradeType = tradeType;
    }

    public int getMemberId() {
        return memberId;
    }

    public void setMemberId(int memberId) {
        this.memberId = memberId;
    }

    /**
     * Prints every field except totalTradeMoney, wrapping string values in single quotes, so a
     * missing nickname shows as 'null'.
     */
    @Override
    public String toString() {
        return "RootBean{" +
                "orderId=" + orderId +
                ", receiveMemberNickName='" + receiveMemberNickName + '\'' +
                ", giftName='" + giftName + '\'' +
                ", giveNum=" + giveNum +
                ", updateTime=" + updateTime +
                ", memberHeadImg='" + memberHeadImg + '\'' +
                ", tradeDate=" + tradeDate +
                ", delFlag=" + delFlag +
                ", memberNickName='" + memberNickName + '\'' +
                ", roomId=" + roomId +
                ", tradeMoney=" + tradeMoney +
                ", tradeName='" + tradeName + '\'' +
                ", receiveMemberHeadImg='" + receiveMemberHeadImg + '\'' +
                ", createTime=" + createTime +
                ", id=" + id +
                ", tradeType=" + tradeType +
                ", memberId=" + memberId +
                '}';
    }

    /**
     * The constant 2 is the view type a multi-item adapter reads to choose this row's layout, so
     * it must match the type registered with that adapter, and every RootBean reports it whatever
     * its tradeType.
     */
    @Override
    public int getItemType() {
        return 2;
    }


}
