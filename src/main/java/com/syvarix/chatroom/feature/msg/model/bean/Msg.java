/*
 * User entry for message and companion lists, filled by Gson from server JSON and extended with
 * local playback and selection state. Gson skips transient fields, so position, checked, playing
 * and current play time are set only by the app. Some setters return this for chaining, while
 * others return nothing.
 */
package com.syvarix.chatroom.feature.msg.model.bean;

/** 陪陪 数据Bean */
public class Msg {

    private int id;
    private int age;
    private int sex;
    /**
     * Only the value 2 makes isAnchor return true.
     */
    private int mebType; //用户类型 2 陪陪
    private int orderFinishCount; //累计完成的订单
    private long orderPrice; //订单价格
    private long voiceDuration;//语音时长
    private long attentionMebId;//我的关注的陪陪id
    private long attentionedMebId;//关注我的用户id
    /**
     * Like mebType, orderFinishCount and orderPrice, voice has no setter, so only deserialization
     * fills it.
     */
    private String voice;//语音地址
    private String headImg; //用户头像
    private String area;
    private String nickName;
    transient private int position;
    transient private boolean isChecked;
    transient private boolean isPlaying; //正在播放
    transient private long currentTime ; //播放时长
    private String headFrameImg; //用户头像框
    private String userName;

    public String getArea() {
        return area;
    }

    public Msg setArea(String area) {
        this.area = area;
        return this;
    }

    public int getPosition() {
        return position;
    }

    /**
     * Returns this so the list index can be set inline while building items. The index is not kept
     * through JSON.
     */
    public Msg setPosition(int position) {
        this.position = position;
        return this;
    }

    public long getCurrentTime() {
        return currentTime;
    }

    public Msg setCurrentTime(long currentTime) {
        this.currentTime = currentTime;
        return this;
    }

    /**
     * Takes an int and widens it to the long field, so durations above Integer.MAX_VALUE cannot be
     * set here.
     */
    public Msg setVoiceDuration(int voiceDuration) {
        this.voiceDuration = voiceDuration;
        return this;
    }

    public int getId() {
        return id;
    }

    public Msg setId(int id) {
        this.id = id;
        return this;
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    public Msg setPlaying(boolean playing) {
        isPlaying = playing;
        return this;
    }

    public String getVoice() {
        return voice;
    }

    public long getVoiceDuration() {
        return voiceDuration;
    }

    public long getOrderPrice() {
        return orderPrice;
    }

    public int getOrderFinishCount() {
        return orderFinishCount;
    }

    /**
     * True only for mebType 2; a missing type deserializes to 0 and gives false.
     */
    public boolean isAnchor() {
        return mebType == 2;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getHeadFrameImg() {
        return headFrameImg;
    }

    public void setHeadFrameImg(String headFrameImg) {
        this.headFrameImg = headFrameImg;
    }

    public String getUserName() {
        return userName;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public Msg setChecked(boolean checked) {
        isChecked = checked;
        return this;
    }

    /**
     * Only sex 1 counts as male; 0, 2 and any other value return false.
     */
    public boolean isMale(){
        return sex == 1;
    }

    public int getAge() {
        return age;
    }

    public Msg setAge(int age) {
        this.age = age;
        return this;
    }

    public int getSex() {
        return sex;
    }

    public Msg setSex(int sex) {
        this.sex = sex;
        return this;
    }

    public long getAttentionedMebId() {
        return attentionedMebId;
    }

    public void setAttentionedMebId(long attentionedMebId) {
        this.attentionedMebId = attentionedMebId;
    }

    public long getAttentionMebId() {
        return attentionMebId;
    }

    public void setAttentionMebId(long attentionMebId) {
        this.attentionMebId = attentionMebId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }
}
