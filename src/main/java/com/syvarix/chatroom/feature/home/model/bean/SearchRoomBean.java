/*
 * One room search result row for a multi-type list, with a fixed view type of 3. Its fields carry
 * no JSON annotations, and every setter returns this so calls can be chained. roomNo is a String
 * while roomNum is an int, and roomOwner is a long.
 */
package com.syvarix.chatroom.feature.home.model.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * Description：房间搜索
 */

public class SearchRoomBean implements MultiItemEntity {

    private String roomName;
    private String roomNo;
    private int roomNum;
    private String roomImg;
    /**
     * Has the same long type as the user ids in SearchUserBean.
     */
    private long roomOwner;

    public long getRoomOwner() {
        return roomOwner;
    }

    public SearchRoomBean setRoomOwner(long roomOwner) {
        this.roomOwner = roomOwner;
        return this;
    }

    public String getRoomName() {
        return roomName;
    }

    public SearchRoomBean setRoomName(String roomName) {
        this.roomName = roomName;
        return this;
    }

    public String getRoomNo() {
        return roomNo;
    }

    public SearchRoomBean setRoomNo(String roomNo) {
        this.roomNo = roomNo;
        return this;
    }

    public int getRoomNum() {
        return roomNum;
    }

    public SearchRoomBean setRoomNum(int roomNum) {
        this.roomNum = roomNum;
        return this;
    }

    public String getRoomImg() {
        return roomImg;
    }

    public SearchRoomBean setRoomImg(String roomImg) {
        this.roomImg = roomImg;
        return this;
    }

    /**
     * 3 sets room rows apart from the type-2 user and skill rows.
     */
    @Override
    public int getItemType() {
        return 3;
    }
}
