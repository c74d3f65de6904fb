/*
 * Holds one guard record from the list carried by GuardListBean: the guard item's id, name, image,
 * remaining time and on/off flag, plus the guardian's and the member's profile fields and a voice
 * clip. There is no logic; each getter returns its field as stored and each setter overwrites it,
 * so all checks fall to the caller. No field has @SerializedName, so when Gson fills it each JSON
 * key must match a field name exactly, or the field keeps 0, 0L or null.
 */
package com.syvarix.chatroom.feature.mine.guard.model.bean;

public class GuardDataBean {

    private int guardId;
    private String guardName;
    private String guardImg;
    /**
     * Text form of the remaining time; the millisecond count lives in surplusGuardTime, and
     * nothing here keeps the two in step.
     */
    private String surplusTime;
    private String guardHeadImg;//守护者的头像
    private int delFlag;
    private int id;
    /**
     * Timestamps are long, unlike the int ids, so values beyond int range are kept without
     * truncation.
     */
    private long createTime;
    /**
     * Two separate member ids; nothing here checks that they differ or are non-zero.
     */
    private int guardMemberId;
    private int memberId;
    private long updateTime;
    /**
     * setIsGuard does no range check, so any int other than 1 or 0 is stored unchanged.
     */
    private int isGuard;//是否开启守护（1开启，0不开启）

    private int guardSex;// 守护者（看护人）的性别
    private String guardNickName;//守护者（看护人）的昵称
    private int guardAge;//守护者（看护人）的年龄（大致年龄），如果为0，则表示没有设置
    /**
     * For example, 15000 is a 15-second clip; an int of milliseconds tops out near 24.8 days.
     */
    private int voiceDuration;//语音的音频时长,毫秒值 (ms)

    /**
     * Long, so durations past about 24.8 days (beyond int milliseconds) still fit; 90000000 is 25
     * hours.
     */
    private long surplusGuardTime;//守护时长剩余时长（单位毫秒）

    /**
     * headImg and nickName are kept apart from guardHeadImg and guardNickName; neither pair is
     * copied into the other.
     */
    private String headImg;

    private String nickName;

    private String userName;

    /**
     * Not linked to voiceDuration, so a null voice with a non-zero duration can be stored.
     */
    private String voice;


    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public long getSurplusGuardTime() {
        return surplusGuardTime;
    }

    public void setSurplusGuardTime(long surplusGuardTime) {
        this.surplusGuardTime = surplusGuardTime;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public int getDelFlag() {
        return delFlag;
    }

    public void setDelFlag(int delFlag) {
        this.delFlag = delFlag;
    }

    public String getGuardName() {
        return guardName;
    }

    public void setGuardName(String guardName) {
        this.guardName = guardName;
    }

    public int getIsGuard() {
        return isGuard;
    }

    public void setIsGuard(int isGuard) {
        this.isGuard = isGuard;
    }

    public String getGuardImg() {
        return guardImg;
    }

    public void setGuardImg(String guardImg) {
        this.guardImg = guardImg;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getGuardId() {
        return guardId;
    }

    public void setGuardId(int guardId) {
        this.guardId = guardId;
    }

    public String getSurplusTime() {
        return surplusTime;
    }

    public void setSurplusTime(String surplusTime) {
        this.surplusTime = surplusTime;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getGuardMemberId() {
        return guardMemberId;
    }

    public void setGuardMemberId(int guardMemberId) {
        this.guardMemberId = guardMemberId;
    }

    public int getMemberId() {
        return memberId;
    }

    public void setMemberId(int memberId) {
        this.memberId = memberId;
    }

    public String getVoice() {
        return voice;
    }

    public void setVoice(String voice) {
        this.voice = voice;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public int getGuardSex() {
        return guardSex;
    }

    public void setGuardSex(int guardSex) {
        this.guardSex = guardSex;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getGuardNickName() {
        return guardNickName;
    }

    public void setGuardNickName(String guardNickName) {
        this.guardNickName = guardNickName;
    }

    public int getGuardAge() {
        return guardAge;
    }

    public void setGuardAge(int guardAge) {
        this.guardAge = guardAge;
    }

    public int getVoiceDuration() {
        return voiceDuration;
    }

    public void setVoiceDuration(int voiceDuration) {
        this.voiceDuration = voiceDuration;
    }

    public String getGuardHeadImg() {
        return guardHeadImg;
    }

    public void setGuardHeadImg(String guardHeadImg) {
        this.guardHeadImg = guardHeadImg;
    }
}
