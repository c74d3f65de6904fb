/*
 * One user row in filtered or recommended lists. It is mostly read-only profile and order data,
 * plus two fields the list changes during voice playback: voiceDuration, rewritten to show
 * progress, and the transient isPlaying flag marking the row that is playing.
 */
package com.syvarix.chatroom.feature.home.model.bean;

/**
 * 筛选、推荐列表中的一个用户
 */
public class FiltrateUser {

    private long id;
    private String headImg;
    private String headFrameImg;
    private String nickName;
    private String signature;
    private String voice;
    /** 语音时长（秒），服务端以字符串下发；播放中由列表改写为已播放的秒数 */
    private String voiceDuration;
    private long orderPrice;
    private int orderFinishCount;
    private int age;
    private int sex;

    /** 只用于列表播放状态，不参与解析 */
    private transient boolean isPlaying;

    public long getId() {
        return id;
    }

    public String getHeadImg() {
        return headImg;
    }

    public String getHeadFrameImg() {
        return headFrameImg;
    }

    public String getNickName() {
        return nickName;
    }

    public String getSignature() {
        return signature;
    }

    public String getVoice() {
        return voice;
    }

    public String getVoiceDuration() {
        return voiceDuration;
    }

    /**
     * This replaces the value from the server. The original duration is kept only if the caller
     * saved it before playback.
     */
    public void setVoiceDuration(String voiceDuration) {
        this.voiceDuration = voiceDuration;
    }

    public long getOrderPrice() {
        return orderPrice;
    }

    public int getOrderFinishCount() {
        return orderFinishCount;
    }

    public int getAge() {
        return age;
    }

    public int getSex() {
        return sex;
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    /**
     * This flag is the only record of which row is playing; it is not persisted or parsed.
     */
    public void setPlaying(boolean playing) {
        isPlaying = playing;
    }
}
