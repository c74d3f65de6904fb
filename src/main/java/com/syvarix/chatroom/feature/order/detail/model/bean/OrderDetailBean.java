/*
 * Order detail entity that adds payment, income, timing, the order number and a nested member
 * summary to the shared order bean. Gson fills it from server JSON, reading the member summary
 * from "memberSimpleVO". It is Parcelable so it can travel between Android components.
 * writeToParcel and the Parcel constructor move its own fields and the inherited order fields in
 * one fixed order, which both must keep exactly. Two getters build display text: the payment time
 * falls back to a formatted timestamp, and the payment type maps a code to a label.
 */
package com.syvarix.chatroom.feature.order.detail.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.britetix.androidlib.util.TimeUtils;
import com.syvarix.chatroom.feature.mine.ordermanage.model.bean.BaseOrderBean;
import com.syvarix.chatroom.model.bean.MemberBean;

/** 订单详情实体 */
public class OrderDetailBean extends BaseOrderBean implements Parcelable {
    private String orderNo ; //订单编号
    private long paymentTime;//支付时间
    private long deadlineTime; //到期的时间
    private String paymentTimeStr ; //支付时间字符串
    private long loseTime; //失效时间
    /**
     * Code read by getPaymentType. Codes 1, 2 and 3 map to the three labels, and any other value,
     * including 0 when the key is missing, maps to the error text.
     */
    private int paymentType; //账户余额 1. 支付宝 2. 微信 3
    private int payment;
    private float paymentMoney ; //支付金额
    private float incomeMoney ; //收入金额
    private float income;
    private long peipeiId;
    private String serveDurationTimeStr ; //服务时长

    public String getServeDurationTimeStr() {
        return serveDurationTimeStr;
    }

    public OrderDetailBean setServeDurationTimeStr(String serveDurationTimeStr) {
        this.serveDurationTimeStr = serveDurationTimeStr;
        return this;
    }

    /** 陪陪的简单信息实体 */
    @SerializedName("memberSimpleVO")
    private MemberBean memberInfo;

    public String getPaymentTimeStr() {
        // A string from the server wins even when it is empty. Only null falls back to formatting
        // paymentTime with the year-to-second pattern.
        return paymentTimeStr == null ? TimeUtils.parseTime(paymentTime, "yyyy-MM-dd HH:mm:ss") : paymentTimeStr;
    }

    public long getDeadlineTime() {
        return deadlineTime;
    }

    public float getIncome() {
        return income;
    }

    public float getIncomeMoney() {
        return incomeMoney;
    }

    public float getPaymentMoney() {
        return paymentMoney;
    }

    public MemberBean getMemberInfo() {
        return memberInfo;
    }

    public long getLoseTime() {
        return loseTime;
    }

    public void setLoseTime(long loseTime) {
        this.loseTime = loseTime;
    }

    /**
     * Returns a label rather than the int code, so this is not the reverse of setPaymentType(int);
     * for example, code 2 returns "支付宝".
     */
    public String getPaymentType() {
        String payType;
        switch (paymentType){
            case 1:
                payType = "账户余额";
                break;
            case 2:
                payType = "支付宝";
                break;
            case 3:
                payType = "微信";
                break;
            default:
                payType = "支付状态异常，请联系客服!";
        }
        return payType;
    }

    public void setPaymentType(int paymentType) {
        this.paymentType = paymentType;
    }

    public int getPayment() {
        return payment;
    }

    public void setPayment(int payment) {
        this.payment = payment;
    }

    public long getPaymentTime() {
        return paymentTime;
    }

    public void setPaymentTime(long paymentTime) {
        this.paymentTime = paymentTime;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This sequence is a wire format shared with the Parcel constructor: 28 values, each read
        // back with the same type at the same position. Any addition, removal or reordering must
        // be made in both places.
        dest.writeLong(this.loseTime);
        dest.writeInt(this.paymentType);
        dest.writeInt(this.payment);
        dest.writeFloat(this.paymentMoney);
        dest.writeFloat(this.income);
        dest.writeFloat(this.incomeMoney);
        dest.writeLong(this.paymentTime);
        dest.writeString(this.paymentTimeStr);
        dest.writeString(this.orderNo);
        dest.writeLong(this.peipeiId);
        // The member summary is written as a nested Parcelable with the same flags.
        dest.writeParcelable(this.memberInfo, flags);
        dest.writeLong(this.deadlineTime);
        // From here on, the values are fields inherited from BaseOrderBean, written after this
        // class's own fields.
        dest.writeLong(this.id);
        dest.writeInt(this.status);
        dest.writeLong(this.price);
        dest.writeInt(this.orderCount);
        dest.writeString(this.skillTitle);
        dest.writeString(this.orderTypeTitle);
        dest.writeString(this.skillImg);
        dest.writeString(this.updateTimeStr);
        dest.writeString(this.statusShortComment);
        dest.writeString(this.statusComment);
        dest.writeString(this.appraiseComment);
        dest.writeInt(this.appraiseScore);
        dest.writeLong(this.serveTime);
        dest.writeString(this.serveTimeStr);
        dest.writeString(this.remark);
        dest.writeString(this.serveDurationTimeStr);
    }

    public OrderDetailBean() {
    }

    protected OrderDetailBean(Parcel in) {
        this.loseTime = in.readLong();
        this.paymentType = in.readInt();
        this.payment = in.readInt();
        this.paymentMoney = in.readFloat();
        this.income = in.readFloat();
        this.incomeMoney = in.readFloat();
        this.paymentTime = in.readLong();
        this.paymentTimeStr = in.readString();
        this.orderNo = in.readString();
        this.peipeiId = in.readLong();
        // The MemberBean class loader is passed so the nested object's class can be found when
        // unparcelling.
        this.memberInfo = in.readParcelable(MemberBean.class.getClassLoader());
        this.deadlineTime = in.readLong();
        this.id = in.readLong();
        this.status = in.readInt();
        this.price = in.readLong();
        this.orderCount = in.readInt();
        this.skillTitle = in.readString();
        this.orderTypeTitle = in.readString();
        this.skillImg = in.readString();
        this.updateTimeStr = in.readString();
        this.statusShortComment = in.readString();
        this.statusComment = in.readString();
        this.appraiseComment = in.readString();
        this.appraiseScore = in.readInt();
        this.serveTime = in.readLong();
        this.serveTimeStr = in.readString();
        this.remark = in.readString();
        this.serveDurationTimeStr = in.readString();
    }

    /**
     * Android finds this static CREATOR by name when rebuilding an OrderDetailBean or an array of
     * them from a Parcel.
     */
    public static final Parcelable.Creator<OrderDetailBean> CREATOR = new Parcelable.Creator<OrderDetailBean>() {
        @Override
        public OrderDetailBean createFromParcel(Parcel source) {
            return new OrderDetailBean(source);
        }

        @Override
        public OrderDetailBean[] newArray(int size) {
            return new OrderDetailBean[size];
        }
    };
}
