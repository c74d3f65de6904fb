/*
 * Describes one account trade row (amount, names, times, ids, type and flag codes) as a plain bean
 * that can also travel through an Android Parcel. writeToParcel and the private Parcel constructor
 * form a pair: each writes or reads the twelve fields in one fixed order, and CREATOR calls that
 * constructor when the system rebuilds an instance. toString prints every field for logs.
 */
package com.syvarix.chatroom.feature.mine.wallet.detail.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class AccountDetailListBean implements Parcelable {

    /**
     * Amount is a double, so it carries binary floating-point rounding; tradeTime is text while
     * createTime, updateTime and tradeDate are longs.
     */
    private double tradeMoney;
    private String tradeTime;
    private String tradeName;
    private String tradeTypeName;
    private long createTime;
    private int orderId;
    private long updateTime;
    private int id;
    private long tradeDate;
    private int delFlag;
    private int tradeType;
    private int memberId;

    public double getTradeMoney() {
        return tradeMoney;
    }

    public void setTradeMoney(double tradeMoney) {
        this.tradeMoney = tradeMoney;
    }

    public String getTradeTime() {
        return tradeTime;
    }

    public void setTradeTime(String tradeTime) {
        this.tradeTime = tradeTime;
    }

    public String getTradeName() {
        return tradeName;
    }

    public void setTradeName(String tradeName) {
        this.tradeName = tradeName;
    }

    public String getTradeTypeName() {
        return tradeTypeName;
    }

    public void setTradeTypeName(String tradeTypeName) {
        this.tradeTypeName = tradeTypeName;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getOrderId() {
        return orderId;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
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

    @Override
    public String toString() {
        return "AccountDetailListBean{" +
                "tradeMoney=" + tradeMoney +
                ", tradeTime='" + tradeTime + '\'' +
                ", tradeName='" + tradeName + '\'' +
                ", tradeTypeName='" + tradeTypeName + '\'' +
                ", createTime=" + createTime +
                ", orderId=" + orderId +
                ", updateTime=" + updateTime +
                ", id=" + id +
                ", tradeDate=" + tradeDate +
                ", delFlag=" + delFlag +
                ", tradeType=" + tradeType +
                ", memberId=" + memberId +
                '}';
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes fields in exactly the order the Parcel constructor reads them; a Parcel stores no
     * field names, so adding, removing or reordering one write without the matching read shifts
     * every later value, e.g. swapping orderId and createTime would read an int where a long was
     * written.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(this.tradeMoney);
        // writeString accepts null, so a missing time or name comes back as null after the round
        // trip.
        dest.writeString(this.tradeTime);
        dest.writeString(this.tradeName);
        dest.writeString(this.tradeTypeName);
        dest.writeLong(this.createTime);
        dest.writeInt(this.orderId);
        dest.writeLong(this.updateTime);
        dest.writeInt(this.id);
        dest.writeLong(this.tradeDate);
        dest.writeInt(this.delFlag);
        dest.writeInt(this.tradeType);
        dest.writeInt(this.memberId);
    }

    /**
     * Leaves every number at 0 and every string null until the setters run.
     */
    public AccountDetailListBean() {
    }

    /**
     * Reads must stay in the same sequence and use the same types as the writes in writeToParcel.
     */
    private AccountDetailListBean(Parcel in) {
        this.tradeMoney = in.readDouble();
        this.tradeTime = in.readString();
        this.tradeName = in.readString();
        this.tradeTypeName = in.readString();
        this.createTime = in.readLong();
        this.orderId = in.readInt();
        this.updateTime = in.readLong();
        this.id = in.readInt();
        this.tradeDate = in.readLong();
        this.delFlag = in.readInt();
        this.tradeType = in.readInt();
        this.memberId = in.readInt();
    }

    /**
     * Android finds this creator through the public static field named CREATOR, so the name and
     * modifiers must stay as they are.
     */
    public static final Parcelable.Creator<AccountDetailListBean> CREATOR = new Parcelable.Creator<AccountDetailListBean>() {
        @Override
        public AccountDetailListBean createFromParcel(Parcel source) {
            return new AccountDetailListBean(source);
        }

        @Override
        public AccountDetailListBean[] newArray(int size) {
            return new AccountDetailListBean[size];
        }
    };
}
