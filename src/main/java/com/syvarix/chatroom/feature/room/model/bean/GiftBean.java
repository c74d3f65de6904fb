/*
 * Gson model for one gift. Price, name, id, animation path, cover image, type and total count are
 * read from JSON. The selection flag and receiver list are transient, so Gson skips them and they
 * hold only client-side state. The setters return this for chaining.
 */
package com.syvarix.chatroom.feature.room.model.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GiftBean {

    /**
     * Filled from JSON key giftPrice; getGiftMoneyStr formats it for display.
     */
    @SerializedName("giftPrice")
    private int giftCoin;
    private String giftName;
    @SerializedName("id")
    private int giftId;
    @SerializedName("giftCartoon")
    private String giftSvgaPath;
    private transient boolean isChecked;
    @SerializedName("giftImg")
    private String giftCoverPath;
    @SerializedName("giftType")
    private int giftType;//1礼物；2动画礼物
    private transient List<RoomMemberBean> receivers;
    /**
     * Neither transient nor annotated, so Gson reads it from a JSON key of the same name.
     */
    private long totalGiftNum;//礼物总数量

    public List<RoomMemberBean> getReceivers() {
        return receivers;
    }

    public GiftBean setReceivers(List<RoomMemberBean> receivers) {
        this.receivers = receivers;
        return this;
    }

    public long getTotalGiftNum() {
        return totalGiftNum;
    }

    public GiftBean setTotalGiftNum(long totalGiftNum) {
        this.totalGiftNum = totalGiftNum;
        return this;
    }

    /**
     * True only when giftType equals 2. A giftType of 1 or any other value, including an unset 0,
     * gives false.
     */
    public boolean isSvga() {
        return 2 == this.giftType;
    }

    public int getGiftType() {
        return giftType;
    }

    public GiftBean setGiftType(int giftType) {
        this.giftType = giftType;
        return this;
    }

    public String getGiftSvgaPath() {
        return giftSvgaPath;
    }

    public GiftBean setGiftSvgaPath(String giftSvgaPath) {
        this.giftSvgaPath = giftSvgaPath;
        return this;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public GiftBean setChecked(boolean checked) {
        isChecked = checked;
        return this;
    }

    public int getGiftId() {
        return giftId;
    }

    public GiftBean setGiftId(int giftId) {
        this.giftId = giftId;
        return this;
    }

    public int getGiftCoin() {
        return giftCoin;
    }

    /**
     * Appends the character 币 after the coin count: giftCoin 30 gives "30币", and a zero price
     * gives "0币".
     */
    public String getGiftMoneyStr() {
        StringBuilder builder = new StringBuilder();
        builder.append(giftCoin);
        builder.append("币");
        return builder.toString();
    }

    public GiftBean setGiftCoin(int giftCoin) {
        this.giftCoin = giftCoin;
        return this;
    }

    public String getGiftName() {
        return giftName;
    }

    public GiftBean setGiftName(String giftName) {
        this.giftName = giftName;
        return this;
    }

    public String getGiftCoverPath() {
        return giftCoverPath;
    }

    public GiftBean setGiftCoverPath(String giftCoverPath) {
        this.giftCoverPath = giftCoverPath;
        return this;
    }
}
