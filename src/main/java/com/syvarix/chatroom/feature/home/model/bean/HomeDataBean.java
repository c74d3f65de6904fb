/*
 * Gson model for the home payload, with a skill list and a room list. Each getter replaces a
 * missing list with an empty one and stores it, so repeated calls return the same list and
 * additions stay in the bean.
 */
package com.syvarix.chatroom.feature.home.model.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class HomeDataBean {

    @SerializedName("skillList")
    private ArrayList<HomeSkillBean> skillList;
    @SerializedName("roomList")
    private ArrayList<HomeRoomBean> roomList;

    public ArrayList<HomeSkillBean> getSkillList() {
        if (skillList == null) {
            skillList = new ArrayList<>();
        }
        return skillList;
    }

    public ArrayList<HomeRoomBean> getRoomList() {
        if (roomList == null) {
            roomList = new ArrayList<>();
        }
        return roomList;
    }
}
