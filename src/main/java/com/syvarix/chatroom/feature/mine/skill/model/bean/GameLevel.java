/*
 * Describes one level within a skill. It pairs the parent skill's id and title with this level's
 * own id, name and sort order. Gson maps the JSON keys title, id and skillLevel onto skillName,
 * levelId and LevelName, while the other fields use their own names. Setters for the name and id
 * fields return this for chaining; setSkillId and setSkillLevelOrder return nothing.
 */
package com.syvarix.chatroom.feature.mine.skill.model.bean;

import com.google.gson.annotations.SerializedName;

public class GameLevel {

    /**
     * 父级game的id
     */
    private int skillId;

    /**
     * 父级game的title
     */
    @SerializedName("title")
    private String skillName;

    /**
     * 当前子级的级别id
     */
    @SerializedName("id")
    private int levelId;

    /**
     * 当前子级的级别名称
     */
    @SerializedName("skillLevel")
    private String LevelName;

    /**
     * 级别排序
     */
    private int skillLevelOrder;

    public int getSkillId() {
        return skillId;
    }

    public void setSkillId(int skillId) {
        this.skillId = skillId;
    }

    public String getSkillName() {
        return skillName;
    }

    public GameLevel setSkillName(String skillName) {
        this.skillName = skillName;
        return this;
    }

    public int getLevelId() {
        return levelId;
    }

    public GameLevel setLevelId(int levelId) {
        this.levelId = levelId;
        return this;
    }

    public String getLevelName() {
        return LevelName;
    }

    /**
     * Assigns the capitalized field LevelName, which Gson fills from the skillLevel key.
     */
    public GameLevel setLevelName(String levelName) {
        LevelName = levelName;
        return this;
    }

    public int getSkillLevelOrder() {
        return skillLevelOrder;
    }

    public void setSkillLevelOrder(int skillLevelOrder) {
        this.skillLevelOrder = skillLevelOrder;
    }

}
