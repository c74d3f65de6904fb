/*
 * Describes one guard entry with guardLevel, guardDeadline, guardGold, image and name, and adds a
 * selection state kept in isStates as 1 or 0. setSelect and resetStates write that state and
 * isSelect reads it, so a list can mark one or more entries; nothing here clears other entries
 * when one is selected.
 */
package com.syvarix.chatroom.feature.mine.guard.model.bean;

public class MyGuardListBeanChild {

    private int guardLevel;
    private int updateId;
    private int guardDeadline;
    private String guardImg;
    private long createTime;
    private int createId;
    private long updateTime;
    private int id;
    private int delFlag;
    private String guardName;
    private int guardGold;
    // 选中状态：1 选中，0 未选中
    private int isStates;

    public int getGuardLevel() {
        return guardLevel;
    }

    public void setGuardLevel(int guardLevel) {
        this.guardLevel = guardLevel;
    }

    public int getUpdateId() {
        return updateId;
    }

    public void setUpdateId(int updateId) {
        this.updateId = updateId;
    }

    public int getGuardDeadline() {
        return guardDeadline;
    }

    public void setGuardDeadline(int guardDeadline) {
        this.guardDeadline = guardDeadline;
    }

    public String getGuardImg() {
        return guardImg;
    }

    public void setGuardImg(String guardImg) {
        this.guardImg = guardImg;
    }


    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getCreateId() {
        return createId;
    }

    public void setCreateId(int createId) {
        this.createId = createId;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getDelFlag() {
        return delFlag;
    }

    public void setDelFlag(int delFlag) {
        this.delFlag = delFlag;
    }

    public String getGuardName() {
        return guardName;
    }

    public void setGuardName(String guardName) {
        this.guardName = guardName;
    }

    public int getGuardGold() {
        return guardGold;
    }

    public void setGuardGold(int guardGold) {
        this.guardGold = guardGold;
    }

    /**
     * True only when isStates is exactly 1; a fresh instance, or any other stored value, reads as
     * not selected.
     */
    public boolean isSelect() {
        return isStates == 1;
    }

    /**
     * Always clears the selection and returns 0, the same value setSelect(false) returns.
     */
    public int resetStates() {
        isStates = 0;
        return 0;
    }

    /**
     * Returns the stored state: setSelect(true) gives 1, and isSelect() then returns true. states
     * must be non-null, since unboxing a null Boolean throws NullPointerException.
     */
    public int setSelect(Boolean states) {
        if (states) {
            isStates = 1;
        } else {
            isStates = 0;
        }
        return isStates;
    }
}
