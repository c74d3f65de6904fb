/*
 * Holds one skill group for the expandable list: its id, its icon image and an on/off state, with
 * SkillManageBean items as children. The state is kept as the integer code 1 for on and 2 for off;
 * setOpen writes it and isOpen reads it.
 */
package com.syvarix.chatroom.feature.mine.skillmanage.adapter;

import com.thoughtbot.expandablecheckrecyclerview.models.MultiCheckExpandableGroup;
import com.syvarix.chatroom.feature.mine.skillmanage.model.bean.SkillManageBean;

import java.util.List;

/**
 * 技能管理 group
 */
public class MultiCheckBean extends MultiCheckExpandableGroup {

    private int skillId;
    private String image;
    private int skillTypeSwitch; //技能标签开关 1打开 2关闭

    public MultiCheckBean(int skillId, String title, List<SkillManageBean> items, String image, int skillTypeSwitch) {
        super(title, items);
        this.skillId = skillId;
        this.image = image;
        this.skillTypeSwitch = skillTypeSwitch;
    }

    public int getSkillId() {
        return skillId;
    }

    /**
     * Returns the image string, which the group holder passes to the image loader.
     */
    public String getIconResId() {
        return image;
    }

    public void setOpen(boolean open) {
        if (open) {
            skillTypeSwitch = 1;
        } else {
            skillTypeSwitch = 2;
        }
    }

    /**
     * Any code other than 1, including 0, reads as off.
     */
    public boolean isOpen() {
        return skillTypeSwitch == 1;
    }

}
