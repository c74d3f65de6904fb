/*
 * Gson model holding two SkillBean lists read from the "game" and "entertainment" keys. Both
 * getters replace a missing or null list with an empty one.
 */
package com.syvarix.chatroom.feature.home.model.bean;

import com.google.gson.annotations.SerializedName;
import com.syvarix.chatroom.feature.mine.profile.model.bean.SkillBean;

import java.util.ArrayList;
import java.util.List;

public class FiltrateCategoryBean {
    @SerializedName("game")
    private List<SkillBean> game;
    @SerializedName("entertainment")
    private List<SkillBean> entertainment;

    public List<SkillBean> getGame() {
        // The empty list is not stored, so each call returns a new list, and anything added to it
        // does not reach the bean.
        return game == null ? new ArrayList<>() : game;
    }

    public List<SkillBean> getEntertainment() {
        return entertainment == null ? new ArrayList<>() : entertainment;
    }
}
