/*
 * One row of a flow detail list: a trade between a member and a receiving member, with the gift's
 * name, image and count, the amount, room and order ids, and timestamps. No field carries
 * @SerializedName, so when Gson fills it from FlowDetailsBean's list each JSON key must match a
 * field name exactly. There are only plain getters and setters plus toString, so any formatting or
 * lookup is left to callers.
 */
package com.syvarix.chatroom.feature.room.model.bean;

public class FlowDetailsResultBean {

    private String headFrameImg;//头像框
    /**
     * orderId and id are separate int identifiers; neither is derived from the other here.
     */
    private int orderId;
    /**
     * The receiveMember fields describe the receiving side. memberId, memberNickName and
     * memberHeadImg describe the other member in the trade.
     */
    private String receiveMemberNickName;
    private String giftName;
    /**
     * Number of gifts in this trade, stored as an int.
     */
    private int giveNum;
    /**
     * updateTime and createTime are long values, while tradeDate is a String kept exactly as
     * received, with no parsing or formatting in this class.
     */
    private long updateTime;
    private String memberHeadImg;
    private String tradeDate;
    /**
     * Stored as a raw int; this class gives its values no meaning and never filters rows by it.
     */
    private int delFlag;
    private String memberNickName;
    private int roomId;
    /**
     * An int here, while FlowDetailsArgumentsBean carries trade money as a String, so moving a
     * value between them needs a conversion.
     */
    private int tradeMoney;
    private String tradeName;
    private String receiveMemberHeadImg;
    private long createTime;
    private int id;
    /**
     * tradeType is a String, unlike the numeric ids, and is stored apart from the tradeName label.
     */
    private String tradeType;
    private int memberId;
    private String giftImg;

    public String getHeadFrameImg() {
        return headFrameImg;
    }

    public void setHeadFrameImg(String headFrameImg) {
        this.headFrameImg = headFrameImg;
    }

    public String getGiftImg() {
        return giftImg;
    }

    public void setGiftImg(String giftImg) {
        this.giftImg = giftImg;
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

    public String getTradeDate() {
        return tradeDate;
    }

    public void setTradeDate(String tradeDate) {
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

    public String getTradeType() {
        return tradeType;
    }

    public void setTradeType(String tradeType) {
        this.tradeType = tradeType;
    }

    public int getMemberId() {
        return memberId;
    }

    public void setMemberId(int memberId) {
        this.memberId = memberId;
    }

    /**
     * Prints every field from orderId through giftImg except headFrameImg. Strings are wrapped in
     * single quotes, except tradeDate, which is printed bare.
     */
    @Override
    public String toString() {
        return "FlowDetailsResultBean{" +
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
                ", tradeType='" + tradeType + '\'' +
                ", memberId=" + memberId +
                ", giftImg='" + giftImg + '\'' +
                '}';
    }
}
