/*
 * Read-only pair of a level id and its display name, used as a filter option.
 */
package com.syvarix.chatroom.feature.home.model.bean;

/**
 * 筛选用的技能等级：id 为等级id，skillLevel 为等级名称
 */
public class FiltrateLevelBean {

    private long id;
    private String skillLevel;

    public long getId() {
        return id;
    }

    public String getSkillLevel() {
        return skillLevel;
    }
}
