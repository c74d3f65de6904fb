/*
 * Read-only record of one room operation: display data for two people, plus the operation type, a
 * remark and two timestamps. It has getters only, so every value is supplied from outside the
 * class.
 */
package com.syvarix.chatroom.feature.room.model.bean;

/**
 * 房间操作记录（get_room_log）的一条：操作人 creater*，被操作人 nickName/headImg/headFrameImg/sex/age，
 * 操作类型 operateType 与说明 remark，时间为毫秒时间戳。
 */
public class FlowHistroyBean {

    private String headImg;
    private String headFrameImg;
    private String nickName;
    private int age;
    private int sex;
    private long createTime;
    /**
     * Both the create and update times are exposed; nothing in this class decides which one a list
     * displays.
     */
    private long updateTime;
    private String createrHeadImg;
    private String createrNickName;
    private int operateType;
    private String remark;

    public String getHeadImg() {
        return headImg;
    }

    public String getHeadFrameImg() {
        return headFrameImg;
    }

    public String getNickName() {
        return nickName;
    }

    public int getAge() {
        return age;
    }

    public int getSex() {
        return sex;
    }

    public long getCreateTime() {
        return createTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public String getCreaterHeadImg() {
        return createrHeadImg;
    }

    public String getCreaterNickName() {
        return createrNickName;
    }

    public int getOperateType() {
        return operateType;
    }

    public String getRemark() {
        return remark;
    }
}
