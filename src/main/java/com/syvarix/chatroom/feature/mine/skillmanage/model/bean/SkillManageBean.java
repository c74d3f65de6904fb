/*
 * Holds one skill entry's id, title, price, type name and an on/off switch stored as an integer
 * code, with boolean helpers that translate that code to and from open or closed.
 */
package com.syvarix.chatroom.feature.mine.skillmanage.model.bean;

public class SkillManageBean {

    private int id;
    private String title;
    private int skillTypeSwitch;
    private long skillTypePrice;
    private String skillTypeName;


    /**
     * Replaces a null name with an empty string and stores it, so callers never get null and later
     * reads skip the check.
     */
    public String getSkillTypeName() {
        if (skillTypeName == null) {
            skillTypeName = "";
        }
        return skillTypeName;
    }

    public SkillManageBean setSkillTypeName(String skillTypeName) {
        this.skillTypeName = skillTypeName;
        return this;
    }

    /** 1 = open, 2 = closed. */
    public void setOpen(boolean open) {
        if (open){
            skillTypeSwitch = 1;
        }else {
            skillTypeSwitch = 2;
        }
    }

    /**
     * Only code 1 counts as open; the unset default 0 and any other code read as closed.
     */
    public boolean isOpen() {
        return skillTypeSwitch == 1;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getSkillTypeSwitch() {
        return skillTypeSwitch;
    }

    public void setSkillTypeSwitch(int skillTypeSwitch) {
        this.skillTypeSwitch = skillTypeSwitch;
    }

    public long getSkillTypePrice() {
        return skillTypePrice;
    }

    public void setSkillTypePrice(long skillTypePrice) {
        this.skillTypePrice = skillTypePrice;
    }
}
