/*
 * Member and seat record filled from JSON by Gson, describing a user's state in a room and on a
 * microphone seat. Flags are int codes whose meaning varies by field. Some use 1 for on and 2 for
 * off, the horn and microphone flags store "closed" so 2 means open, and isCollect is written as 1
 * or 0. The countdown methods implement ICountTime in the same seconds-stored,
 * milliseconds-exposed way as RoomBean, but mark the countdown as a seat's. A seat with no user is
 * recognised by a null nickName, which also drives the seat title.
 */
package com.syvarix.chatroom.feature.room.model.bean;

import com.google.gson.annotations.SerializedName;
import com.syvarix.chatroom.feature.mine.profile.model.bean.SkillBean;

import java.util.List;

/**
 * 房间成员
 */
public class RoomMemberBean implements ICountTime {
  /**
   * 角色 0：普通, 1: 房主
   */
  private int role;
  /**
   * 是否锁麦. 1: 锁定; 2: 未锁定
   */
  private int isLockMicro;

  /**
   * 是否打开关闭喇叭. 1: 关闭喇叭; 2: 打开喇叭
   */
  private int isCloseHorn;

  /**
   * 是否在麦上. 0: 没有; 1: 是
   */
  private int isMicro;
  private int vipLevel;

  private String degreeMedalSimpleImg;
  /**
   * 是否关闭麦克风. 1:关闭麦克风; 2: 打开麦克风
   */
  private int isCloseMicro;
  /**
   * ID
   */
  private long id;
  /**
   * 年龄
   */
  private int age;
  /**
   * 是否选中, 不参与序列化
   */
  private transient boolean isChecked = true;
  /**
   * 是否在排队上麦. 1:是; 2:否
   */
  private int isQueueMicro;
  /**
   * 麦位类型：1房主,2接待,4老板
   */
  private int microType;
  /**
   * 房间ID
   */
  private int roomId;
  /**
   * 是否关注
   */
  @SerializedName("isAttention")
  private int isFollow;
  /**
   * 用户状态, 1: 在线
   */
  private int status;
  /**
   * 用户余额/钻石
   */
  private long balance;
  /**
   * 是否收藏
   */
  private int isCollect;
  /**
   * 用户ID
   */
  private long memberId;
  /**
   * 性别
   */
  private int sex;
  /**
   * 麦位号
   */
  private int microNum;
  /**
   * 头像链接
   */
  private String headImg;
  /**
   * 用户昵称
   */
  private String nickName;
  /**
   * 用户账号
   */
  private String userName;
  /**
   * 签名
   */
  private String signature;
  /**
   * 房间成员权限
   */
  private List<Integer> roomOperateList;
  /**
   * JSON key skillVOList fills this list; it stays null when the key is absent.
   */
  @SerializedName("skillVOList")
  private List<SkillBean> skillList;
  /**
   * 头饰链接
   */
  private String headFrameImg;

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

  public String getHeadFrameImg() {
    return headFrameImg;
  }

  public String getDegreeMedalSimpleImg() {
    return degreeMedalSimpleImg;

  }

  public int getVipLevel() {
    return vipLevel;
  }

  public int getMicroType() {
    return microType;
  }

  public RoomMemberBean setMicroType(int microType) {
    this.microType = microType;
    return this;
  }

  /**
   * Writes 1 or 2, and isWaitingMicro reads true only for 1.
   */
  public RoomMemberBean setIsQueueMicro(boolean b) {
    this.isQueueMicro = b ? 1 : 2;
    return this;
  }

  public boolean isWaitingMicro() {
    return isQueueMicro == 1;
  }

  @Override
  public void setIsOpenCountDown(boolean isOpenCountDown) {
    this.isOpenCountDown = isOpenCountDown ? 1 : 2;
  }

  /**
   * Converts stored seconds to milliseconds, so 45 gives 45000; setCountDownSurplusTime divides by
   * 1000 and drops any remainder, so 45500 stores 45.
   */
  @Override
  public long getCountDownSurplusTime() {
    return countDownSurplusTime * 1000;
  }

  @Override
  public void setCountDownSurplusTime(long countDownSurplusTime) {
    this.countDownSurplusTime = countDownSurplusTime / 1000;
  }

  @Override
  public void setCountDownStatus(int countDownStatus) {
    this.countDownStatus = countDownStatus;
  }

  @Override
  public boolean isOpenCountDown() {
    return isOpenCountDown == 1;
  }

  /**
   * Fixed false, with isSeatCountTime fixed true, which is the reverse of RoomBean, so an
   * ICountTime caller can tell a seat countdown from the room one.
   */
  @Override
  public boolean isRoomCountTime() {
    return false;
  }

  @Override
  public boolean isSeatCountTime() {
    return true;
  }

  /**
   * Only 2 is paused; any other status, including an unset 0, reads as running.
   */
  @Override
  public boolean isPauseCountDown() {
    return countDownStatus == 2;
  }

  public int getIsCloseHorn() {
    return isCloseHorn;
  }

  public List<SkillBean> getSkillList() {
    return skillList;
  }

  /**
   * The field maps to the JSON key isAttention; writes 1 or 2, and isFollow reads only 1 as
   * followed.
   */
  public RoomMemberBean setIsFollow(boolean isFollow) {
    this.isFollow = isFollow ? 1 : 2;
    return this;
  }

  public boolean isFollow() {
    return isFollow == 1;
  }

  /**
   * Only sex code 1 counts as male; 0 and any other code give false.
   */
  public boolean isMale() {
    return sex == 1;
  }

  public String getSignature() {
    return signature;
  }

  public RoomMemberBean setSignature(String signature) {
    this.signature = signature;
    return this;
  }

  public List<Integer> getRoomOperateList() {
    return roomOperateList;
  }

  public RoomMemberBean setRoomOperateList(List<Integer> roomOperateList) {
    this.roomOperateList = roomOperateList;
    return this;
  }

  public String getUserName() {
    return userName;
  }

  public RoomMemberBean setUserName(String userName) {
    this.userName = userName;
    return this;
  }

  public RoomMemberBean setHeadImg(String headImg) {
    this.headImg = headImg;
    return this;
  }

  public boolean isOnline() {
    return status == 1;
  }

  public long getBalance() {
    return balance;
  }

  /**
   * Writes 1 or 0, unlike the 1/2 setters; isCollected still reads only 1 as collected.
   */
  public RoomMemberBean setIsCollect(boolean isCollect) {
    this.isCollect = isCollect ? 1 : 0;
    return this;
  }

  public boolean isCollected() {
    return isCollect == 1;
  }

  public String getHeadImg() {
    return headImg;
  }

  /**
   * A seat is empty when no nickname arrived. getNickName turns that null into "", so use this
   * method, not getNickName, to test for an empty seat.
   */
  public boolean isEmptySeat() {
    return nickName == null;
  }

  /**
   * Local UI state that starts true for every new bean; Gson never sets it because the field is
   * transient.
   */
  public boolean isChecked() {
    return isChecked;
  }

  public void setChecked(boolean checked) {
    isChecked = checked;
  }

  /**
   * Reads 1 as locked; setIsUnLockMicro writes the inverse, 2 for true and 1 for false.
   */
  public boolean getIsLockMicro() {
    return isLockMicro == 1;
  }

  public void setIsUnLockMicro(boolean isUnLockMicro) {
    this.isLockMicro = isUnLockMicro ? 2 : 1;
  }

  public boolean isMicro() {
    return isMicro == 1;
  }

  public void setIsMicro(int isMicro) {
    this.isMicro = isMicro;
  }

  public int getRole() {
    return role;
  }


  public void setRole(int role) {
    this.role = role;
  }

  /**
   * Tests 2 because the field stores "horn closed"; setIsOpenHorn writes 2 for open and 1 for
   * closed.
   */
  public boolean isOpenHorn() {
    return isCloseHorn == 2;
  }

  /**
   * Tests 2, while isCloseMicro tests 1, so an unset 0 makes both return false.
   */
  public boolean isOpenMicro() {
    return isCloseMicro == 2;
  }

  public void setIsOpenHorn(boolean isOpenHorn) {
    this.isCloseHorn = isOpenHorn ? 2 : 1;
  }

  /**
   * 麦位显示名, 空麦位显示麦位号;
   * 按麦位类型加前缀: 1:房主 2:接待 4:老板
   */
  public String getSeatNickName() {
    // An empty seat falls back to its number: with nickName null, microNum 3 and microType 2 the
    // result is "接待: 3号麦位".
    String title = nickName == null ? microNum + "号麦位" : nickName;
    // Only types 1, 2 and 4 add a prefix; any other type, including 0, returns the name
    // unprefixed.
    switch (microType) {
      case 1:
        title = "房主: " + title;
        break;
      case 2:
        title = "接待: " + title;
        break;
      case 4:
        title = "老板: " + title;
        break;
    }
    return title;
  }

  public String getNickName() {
    return nickName == null ? "" : nickName;
  }

  public void setNickName(String nickName) {
    this.nickName = nickName;
  }

  public int getSex() {
    return sex;
  }

  public void setSex(int sex) {
    this.sex = sex;
  }

  public int getRoomId() {
    return roomId;
  }

  public void setRoomId(int roomId) {
    this.roomId = roomId;
  }

  public boolean isCloseMicro() {
    return isCloseMicro == 1;
  }

  /**
   * Writes 2 for open and 1 for closed, matching isOpenMicro and isCloseMicro.
   */
  public void setIsOpenMicro(boolean isOpenMicro) {
    isCloseMicro = isOpenMicro ? 2 : 1;
  }

  /**
   * Raw code with no check; only 1 and 2 are understood by the boolean readers.
   */
  public void setIsCloseMicro(int isCloseMicro) {
    this.isCloseMicro = isCloseMicro;
  }

  public int getMicroNum() {
    return microNum;
  }

  public void setMicroNum(int microNum) {
    this.microNum = microNum;
  }

  public long getId() {
    return id;
  }

  public RoomMemberBean setId(long id) {
    this.id = id;
    return this;
  }

  public int getAge() {
    return age;
  }

  public void setAge(int age) {
    this.age = age;
  }

  public long getMemberId() {
    return memberId;
  }

  public void setMemberId(long memberId) {
    this.memberId = memberId;
  }
}
