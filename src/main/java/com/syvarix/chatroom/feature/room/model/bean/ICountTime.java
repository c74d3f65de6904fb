/*
 * Contract for countdown state that can belong to a room or a seat, covering the open flag,
 * status, remaining time and pause check.
 */
package com.syvarix.chatroom.feature.room.model.bean;

public interface ICountTime {

    void setIsOpenCountDown(boolean isOpenCountDown);

    boolean isOpenCountDown();

    boolean isRoomCountTime();

    boolean isSeatCountTime();

    void setCountDownStatus(int countDownStatus);

    long getCountDownSurplusTime();

    void setCountDownSurplusTime(long countDownSurplusTime);

    boolean isPauseCountDown();

}
