/*
 * Read-only holder for one skill with its nested SkillManageBean entries; every field has a getter
 * and no setter, so values are filled in from outside the class.
 */
package com.syvarix.chatroom.feature.mine.skillmanage.model.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 技能管理 一级技能: 技能及其下各邀约形式 (二级技能).
 */
public class SkillManageListBean {

    private int skillId;
    private String title;
    private String image;
    private int skillTypeSwitch; //技能开关 1打开 2关闭
    private boolean isOpen;
    /**
     * Starts as an empty list, so a bean built by its constructor never returns null from getList.
     */
    private List<SkillManageBean> list = new ArrayList<>();

    public int getSkillId() {
        return skillId;
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public int getSkillTypeSwitch() {
        return skillTypeSwitch;
    }

    public boolean isOpen() {
        return isOpen;
    }

    public List<SkillManageBean> getList() {
        return list;
    }
}
