/*
 * Holds one member's profile and chat-list data (name, avatar and frame images, sex, age, balance,
 * unread count, last message, follow flag) as a bean that Gson fills from JSON and that Android
 * can pass through a Parcel. Gson matches JSON keys to field names, except for the follow flag,
 * which reads the "isAttention" key. writeToParcel and the Parcel constructor must list the fields
 * in the same order and with the same types, because Parcel reads are positional. CREATOR is the
 * entry point the platform uses to rebuild instances from a Parcel.
 */
package com.syvarix.chatroom.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class MemberBean implements Parcelable {

    private String userName;
    private String headImg;
    private int sex;
    private int mebType;
    private int status;
    private int skillCount;
    private long id;
    private String headFrameImg;

    public String getHeadFrameImg() {
        return headFrameImg;
    }


    /**
     * 余额.
     */
    private long balance;

    private long updateTime;
    private int unreadCount;
    private String lastMsg;

    /**
     * Gson maps the JSON key "isAttention" into this field. isFollowed treats only 1 as followed,
     * so 2 and the unset default 0 both read as not followed.
     */
    @SerializedName("isAttention")
    private int isFollow;

    public long getBalance() {
        return balance;
    }

    public MemberBean setBalance(long balance) {
        this.balance = balance;
        return this;
    }

    /***
     * 是否被关注.
     * @return
     */
    public boolean isFollowed() {
        return isFollow == 1;
    }

    /**
     * Stores 1 for followed and 2 for not followed, and returns this so calls can be chained, as
     * setBalance does.
     */
    public MemberBean setIsFollow(boolean follow) {
        this.isFollow = follow ? 1 : 2;
        return this;
    }

    public String getLastMsg() {
        return lastMsg;
    }

    public void setLastMsg(String lastMsg) {
        this.lastMsg = lastMsg;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * Only sex code 1 counts as male. Any other value, including the unset default 0, gives false.
     */
    public boolean isMale() {
        return sex == 1;
    }

    /**
     * There is no setter for age, so it gets its value only from Gson or from the Parcel
     * constructor.
     */
    private int age;

    public int getAge() {
        return age;
    }

    private String birthday;

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    private String nickName;
    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    private int orderFinishCount;

    public int getOrderFinishCount() {
        return orderFinishCount;
    }

    public void setOrderFinishCount(int orderFinishCount) {
        this.orderFinishCount = orderFinishCount;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getMebType() {
        return mebType;
    }

    public void setMebType(int mebType) {
        this.mebType = mebType;
    }

    public int getSkillCount() {
        return skillCount;
    }

    public void setSkillCount(int skillCount) {
        this.skillCount = skillCount;
    }

    public long getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }


    /**
     * Returns 0 because no file descriptors are written to the Parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes 17 values, and strings may be null because Parcel.writeString accepts null. A new
     * field needs a write here and a read at the same position in the Parcel constructor. A
     * mismatch shifts every later read: reading id with readInt, for example, would misalign
     * userName and every field after it.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.birthday);
        dest.writeString(this.headImg);
        dest.writeString(this.nickName);
        dest.writeInt(this.orderFinishCount);
        dest.writeInt(this.sex);
        dest.writeInt(this.mebType);
        dest.writeInt(this.skillCount);
        dest.writeLong(this.id);
        dest.writeString(this.userName);
        dest.writeInt(this.status);
        dest.writeInt(this.age);
        dest.writeLong(this.balance);
        dest.writeLong(this.updateTime);
        dest.writeInt(this.unreadCount);
        dest.writeString(this.lastMsg);
        dest.writeInt(this.isFollow);
        dest.writeString(this.headFrameImg);
    }

    /**
     * No-arg constructor, which Gson uses to create instances and which code can use to build a
     * bean through its setters.
     */
    public MemberBean() {
    }

    /**
     * Reads values back in exactly the order writeToParcel wrote them: three strings, then four
     * ints, then a long, and so on.
     */
    protected MemberBean(Parcel in) {
        this.birthday = in.readString();
        this.headImg = in.readString();
        this.nickName = in.readString();
        this.orderFinishCount = in.readInt();
        this.sex = in.readInt();
        this.mebType = in.readInt();
        this.skillCount = in.readInt();
        this.id = in.readLong();
        this.userName = in.readString();
        this.status = in.readInt();
        this.age = in.readInt();
        this.balance = in.readLong();
        this.updateTime = in.readLong();
        this.unreadCount = in.readInt();
        this.lastMsg = in.readString();
        this.isFollow = in.readInt();
        this.headFrameImg = in.readString();
    }

    public static final Creator<MemberBean> CREATOR = new Creator<MemberBean>() {
        @Override
        public MemberBean createFromParcel(Parcel source) {
            return new MemberBean(source);
        }

        @Override
        public MemberBean[] newArray(int size) {
            return new MemberBean[size];
        }
    };
}
