/*
 * Room record filled from JSON by Gson, with two fields renamed by SerializedName, and passed
 * between Android components as a Parcelable. Most switches are int codes where 1 means on and 2
 * means off. The boolean getters test for 1 and the boolean setters write 1 or 2, so a field left
 * at its default 0 reads as off. The countdown methods implement ICountTime: they keep seconds in
 * the fields but take and return milliseconds. Many setters return this, so several values can be
 * set in one chained expression.
 */
package com.syvarix.chatroom.feature.room.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 房间信息
 */
public class RoomBean implements Parcelable, ICountTime {
  /**
   * 房间Id
   */
  private long id;
  private long chatroomId;

  /**
   * 房间公告
   */
  @SerializedName("roomIntro")
  private String roomIntroduce;
  /**
   * 房间名
   */
  private String roomName;
  /**
   * 房间号
   */
  private String roomNo;
  /**
   * 是否开启公屏. 1 开启; 2 禁止
   */
  private int isOpenScrn;
  /**
   * 在线人数
   */
  @SerializedName("roomNum")
  private int userOnlineNum;
  /**
   * 房主姓名
   */
  private String roomOwnerName;
  /**
   * 房主id
   */
  private long roomOwner;
  /**
   * 房间类型名称
   */
  private String roomTypeName;
  /**
   * 房间图片
   */
  private String roomImg;
  /**
   * 是否显示TOP1
   */
  private int isShowRank;
  /**
   * 是否显示老板. 1 显示; 2 隐藏
   */
  private int isShowBoss;
  /**
   * 是否显示房主. 1 显示; 2 隐藏
   */
  private int isShowOwner;

  /**
   * 是否显示接待
   */
  private int isShowReception;
  /**
   * 是否开启倒计时  1 开启 2 关闭
   */
  private int isOpenCountDown;
  /**
   * 倒计时状态,1:运行中,2暂停
   */
  private int countDownStatus;
  /**
   * 剩余时间, 秒
   */
  private long countDownSurplusTime;
  /**
   * 麦位自选方式, 1:开启,2:关闭
   */
  private int microType;
  /**
   * 房间背景图
   */
  private String roomBackground;
  /**
   * 渐变结束色号
   */
  private String roomColorEnd;
  /**
   * 渐变开始色号
   */
  private String roomColorStart;
  /**
   * 房间密码
   */
  private String roomPassword;
  /**
   * 房间状态. 1: 开启; 2: 关闭
   */
  private int roomStatus;
  /**
   * Plain count with no 1/2 coding.
   */
  private int lineMicroCount;

  /**
   * Only 1 counts as open; 2 and an unset 0 both read as closed.
   */
  public boolean isOpenRoom() {
    return roomStatus == 1;
  }

  /**
   * Writes the code that isOpenRoom reads back, so setRoomStatus(true) followed by isOpenRoom()
   * gives true.
   */
  public RoomBean setRoomStatus(boolean isOpenRoom) {
    roomStatus = isOpenRoom ? 1 : 2;
    return this;
  }

  public int getLineMicroCount() {
    return lineMicroCount;
  }

  public RoomBean setLineMicroCount(int lineMicroCount) {
    this.lineMicroCount = lineMicroCount;
    return this;
  }

  /**
   * Stores 1 or 2, and isOpenCountDown tests for 1.
   */
  @Override
  public void setIsOpenCountDown(boolean isOpenCountDown) {
    this.isOpenCountDown = isOpenCountDown ? 1 : 2;
  }

  /**
   * Converts the stored seconds to milliseconds, e.g. 90 stored gives 90000.
   */
  @Override
  public long getCountDownSurplusTime() {
    return countDownSurplusTime * 1000;
  }

  /**
   * Stored as given with no range check; isPauseCountDown treats only 2 as paused, so 1, 0 or any
   * other value reads as not paused.
   */
  @Override
  public void setCountDownStatus(int countDownStatus) {
    this.countDownStatus = countDownStatus;
  }

  /**
   * Takes milliseconds and keeps whole seconds; integer division drops the remainder, so 90999
   * stores 90 and getCountDownSurplusTime then returns 90000.
   */
  @Override
  public void setCountDownSurplusTime(long countDownSurplusTime) {
    this.countDownSurplusTime = countDownSurplusTime / 1000;
  }

  @Override
  public boolean isOpenCountDown() {
    return isOpenCountDown == 1;
  }

  /**
   * Fixed true, with isSeatCountTime fixed false, marking this object as the room-wide countdown;
   * RoomMemberBean returns the reverse pair.
   */
  @Override
  public boolean isRoomCountTime() {
    return true;
  }

  @Override
  public boolean isSeatCountTime() {
    return false;
  }

  @Override
  public boolean isPauseCountDown() {
    return countDownStatus == 2;
  }

  /**
   * Each show flag reads only 1 as shown, and its boolean setter writes 2 for hidden.
   */
  public boolean isShowRank() {
    return isShowRank == 1;
  }

  public boolean isShowBoss() {
    return isShowBoss == 1;
  }

  public boolean isShowOwner() {
    return isShowOwner == 1;
  }

  public boolean isShowReception() {
    return isShowReception == 1;
  }

  /**
   * True only when microType is 1, which setMicroType(true) writes.
   */
  public boolean isUpMicroAtWill() {
    return microType == 1;
  }

  public RoomBean setRoomTypeName(String roomTypeName) {
    this.roomTypeName = roomTypeName;
    return this;
  }

  public RoomBean setRoomColorEnd(String roomColorEnd) {
    this.roomColorEnd = roomColorEnd;
    return this;
  }

  public RoomBean setRoomColorStart(String roomColorStart) {
    this.roomColorStart = roomColorStart;
    return this;
  }

  public RoomBean setIsShowRank(boolean isShowRank) {
    this.isShowRank = isShowRank ? 1 : 2;
    return this;
  }

  public RoomBean setIsShowBoss(boolean isShowBoss) {
    this.isShowBoss = isShowBoss ? 1 : 2;
    return this;
  }

  public RoomBean setIsShowOwner(boolean isShowOwner) {
    this.isShowOwner = isShowOwner ? 1 : 2;
    return this;
  }

  public RoomBean setIsShowReception(boolean isShowReception) {
    this.isShowReception = isShowReception ? 1 : 2;
    return this;
  }

  public RoomBean setMicroType(boolean isOpenMicroAtWill) {
    this.microType = isOpenMicroAtWill ? 1 : 2;
    return this;
  }

  /**
   * Null becomes an empty string so callers can test the value without a null check;
   * getRoomIntroduce, getRoomName and getRoomTypeName do the same, while the other string getters
   * can return null.
   */
  public String getRoomPassword() {
    return roomPassword == null ? "" : roomPassword;
  }

  public RoomBean setRoomPassword(String roomPassword) {
    this.roomPassword = roomPassword;
    return this;
  }

  public String getRoomBackground() {
    return roomBackground;
  }

  public RoomBean setRoomBackground(String roomBackground) {
    this.roomBackground = roomBackground;
    return this;
  }

  public String getRoomColorEnd() {
    return roomColorEnd;
  }

  public String getRoomColorStart() {
    return roomColorStart;
  }

  public long getChatroomId() {
    return chatroomId;
  }

  public RoomBean setChatroomId(long chatroomId) {
    this.chatroomId = chatroomId;
    return this;
  }

  /**
   * 开启公屏
   */
  public void setOpenChat(boolean openChat) {
    // Shares isOpenScrn with setIsOpenScrn, which accepts any int, while isOpenChat is true only
    // for 1.
    this.isOpenScrn = openChat ? 1 : 2;
  }

  public boolean isOpenChat() {
    return isOpenScrn == 1;
  }

  public String getRoomIntroduce() {
    return roomIntroduce == null ? "" : roomIntroduce;
  }

  public RoomBean setRoomIntroduce(String roomIntroduce) {
    this.roomIntroduce = roomIntroduce;
    return this;
  }

  public String getRoomName() {
    return roomName == null ? "" : roomName;
  }

  public RoomBean setRoomName(String roomName) {
    this.roomName = roomName;
    return this;
  }

  public String getRoomNo() {
    return roomNo;
  }

  public RoomBean setRoomNo(String roomNo) {
    this.roomNo = roomNo;
    return this;
  }

  public int getIsOpenScrn() {
    return isOpenScrn;
  }

  /**
   * Raw code with no check; any value other than 1 makes isOpenChat false.
   */
  public void setIsOpenScrn(int isOpenScrn) {
    this.isOpenScrn = isOpenScrn;
  }

  public int getUserOnlineNum() {
    return userOnlineNum;
  }

  public RoomBean setUserOnlineNum(int userOnlineNum) {
    this.userOnlineNum = userOnlineNum;
    return this;
  }

  public String getRoomOwnerName() {
    return roomOwnerName;
  }

  public void setRoomOwnerName(String roomOwnerName) {
    this.roomOwnerName = roomOwnerName;
  }

  public String getRoomTypeName() {
    return roomTypeName == null ? "" : roomTypeName;
  }

  public String getRoomImg() {
    return roomImg;
  }

  public void setRoomImg(String roomImg) {
    this.roomImg = roomImg;
  }

  public long getRoomOwner() {
    return roomOwner;
  }

  public void setRoomOwner(long roomOwner) {
    this.roomOwner = roomOwner;
  }

  public long getId() {
    return id;
  }

  public void setId(long id) {
    this.id = id;
  }

  /**
   * No file descriptors are written, so the mask is 0.
   */
  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * Writes eleven fields in a fixed order that the Parcel constructor reads back one for one. The
   * display flags, countdown, colors, background, password, status, microType and lineMicroCount
   * are not written and come back at their defaults. A new field must be written and read at the
   * same position on both sides, or every later read shifts.
   */
  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(this.isOpenScrn);
    dest.writeString(this.roomNo);
    dest.writeString(this.roomOwnerName);
    dest.writeInt(this.userOnlineNum);
    dest.writeString(this.roomTypeName);
    dest.writeString(this.roomName);
    dest.writeString(this.roomImg);
    dest.writeString(this.roomIntroduce);
    dest.writeLong(this.roomOwner);
    dest.writeLong(this.id);
    dest.writeLong(this.chatroomId);
  }

  /**
   * No-argument constructor, used by Gson and by callers building a bean through the chained
   * setters.
   */
  public RoomBean() {
  }

  /**
   * Must read in exactly the order writeToParcel writes, with readInt and readLong matching each
   * writeInt and writeLong; a mismatch would misalign every later value.
   */
  protected RoomBean(Parcel in) {
    this.isOpenScrn = in.readInt();
    this.roomNo = in.readString();
    this.roomOwnerName = in.readString();
    this.userOnlineNum = in.readInt();
    this.roomTypeName = in.readString();
    this.roomName = in.readString();
    this.roomImg = in.readString();
    this.roomIntroduce = in.readString();
    this.roomOwner = in.readLong();
    this.id = in.readLong();
    this.chatroomId = in.readLong();
  }

  /**
   * Required by Parcelable: Android calls createFromParcel to rebuild a RoomBean and newArray to
   * size arrays of them.
   */
  public static final Creator<RoomBean> CREATOR = new Creator<RoomBean>() {
    @Override
    public RoomBean createFromParcel(Parcel source) {
      return new RoomBean(source);
    }

    @Override
    public RoomBean[] newArray(int size) {
      return new RoomBean[size];
    }
  };
}
