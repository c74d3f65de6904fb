/*
 * Carries the skill lists that Gson parses from the game and entertainment JSON keys, each as a
 * list of SkillBean.
 */
package com.syvarix.chatroom.feature.mine.skill.model.bean;

import com.google.gson.annotations.SerializedName;
import com.syvarix.chatroom.feature.mine.profile.model.bean.SkillBean;

import java.util.ArrayList;
import java.util.List;

public class SkillListBean {

    /**
     * 游戏类型
     */
    @SerializedName("game")
    private List<SkillBean> game;

    /**
     * 娱乐技能
     */
    @SerializedName("entertainment")
    private List<SkillBean> entertainment;

    /**
     * 游戏技能标签
     */
    public List<SkillBean> getGame() {
        // A missing key leaves the field null, and a new empty list is returned instead, so
        // anything added to that list is not kept in this bean.
        return game == null ? new ArrayList<>() : game;
    }

    /**
     * 娱乐方式技能标签
     */
    public List<SkillBean> getEntertainment() {
        return entertainment == null ? new ArrayList<>() : entertainment;
    }

}
