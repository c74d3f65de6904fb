/*
 * Carries one countdown edit: a room-or-seat flag, a seat number, the countdown time and an
 * operation type, all set together by the constructor. The setters return this so adjustments can
 * be chained.
 */
package com.syvarix.chatroom.feature.room.event;

public class EditCountTimeBean {

    private boolean isRoom;
    private int microNum;
    private long countDownTime;
    private int operateType;

    /**
     * Values are stored as given with no validation, and this class gives the operateType codes no
     * meaning.
     */
    public EditCountTimeBean(boolean isRoom, int microNum, long countDownTime, int operateType) {
        this.isRoom = isRoom;
        this.microNum = microNum;
        this.countDownTime = countDownTime;
        this.operateType = operateType;
    }

    public long getCountDownTime() {
        return countDownTime;
    }

    public EditCountTimeBean setCountDownTime(long countDownTime) {
        this.countDownTime = countDownTime;
        return this;
    }

    public boolean isRoom() {
        return isRoom;
    }

    public EditCountTimeBean setRoom(boolean room) {
        isRoom = room;
        return this;
    }

    public int getMicroNum() {
        return microNum;
    }

    public EditCountTimeBean setMicroNum(int microNum) {
        this.microNum = microNum;
        return this;
    }

    public int getOperateType() {
        return operateType;
    }

    public EditCountTimeBean setOperateType(int operateType) {
        this.operateType = operateType;
        return this;
    }
}
