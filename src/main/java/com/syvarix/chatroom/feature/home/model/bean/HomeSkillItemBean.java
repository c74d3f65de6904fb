/*
 * One skill entry row for a multi-type list. Gson maps JSON keys onto fields with different names:
 * "id" to memberId, "nickName" to userName, "headImg" to userPhoto, "skillLevel" to gameLevel and
 * "orderPrice" to skillPrice. It also carries a voice clip and its duration. Setters return this
 * so calls can be chained. The isPlaying flag is UI state only.
 */
package com.syvarix.chatroom.feature.home.model.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.annotations.SerializedName;

public class HomeSkillItemBean implements MultiItemEntity {

    /**
     * Holds the "id" key, the member's id, not an id for this skill entry; that is skillId.
     */
    @SerializedName("id")
    private long memberId;
    @SerializedName("nickName")
    private String userName;
    @SerializedName("headImg")
    private String userPhoto;
    @SerializedName("skillLevel")
    private String gameLevel;

    @SerializedName("skillId")
    private long skillId;

    @SerializedName("orderPrice")
    private long skillPrice;
    @SerializedName("voice")
    private String voice;
    @SerializedName("voiceDuration")
    private int voiceDuration;

    /**
     * Gson skips transient fields, so this always starts as false after parsing and is never sent.
     */
    private transient boolean isPlaying;

    public boolean isPlaying() {
        return isPlaying;
    }

    public HomeSkillItemBean setPlaying(boolean playing) {
        isPlaying = playing;
        return this;
    }

    public String getVoice() {
        return voice;
    }

    public HomeSkillItemBean setVoice(String voice) {
        this.voice = voice;
        return this;
    }

    public int getVoiceDuration() {
        return voiceDuration;
    }

    public HomeSkillItemBean setVoiceDuration(int voiceDuration) {
        this.voiceDuration = voiceDuration;
        return this;
    }

    public long getSkillId() {
        return skillId;
    }

    public HomeSkillItemBean setSkillId(long skillId) {
        this.skillId = skillId;
        return this;
    }

    public long getMemberId() {
        return memberId;
    }

    public HomeSkillItemBean setMemberId(long memberId) {
        this.memberId = memberId;
        return this;
    }

    public String getUserName() {
        return userName;
    }

    public HomeSkillItemBean setUserName(String userName) {
        this.userName = userName;
        return this;
    }

    public String getUserPhoto() {
        return userPhoto;
    }

    public HomeSkillItemBean setUserPhoto(String userPhoto) {
        this.userPhoto = userPhoto;
        return this;
    }

    public String getGameLevel() {
        return gameLevel;
    }

    public HomeSkillItemBean setGameLevel(String gameLevel) {
        this.gameLevel = gameLevel;
        return this;
    }

    public long getSkillPrice() {
        return skillPrice;
    }

    public HomeSkillItemBean setSkillPrice(long skillPrice) {
        this.skillPrice = skillPrice;
        return this;
    }

    /**
     * Always 2, the same view type that SearchUserBean reports, so an adapter holding both cannot
     * tell them apart by type.
     */
    @Override
    public int getItemType() {
        return 2;
    }
}
