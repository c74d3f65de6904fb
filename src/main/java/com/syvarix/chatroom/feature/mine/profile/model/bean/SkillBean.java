/*
 * Describes one skill entry with its type code, name, icon, price, review status and message,
 * media lists, voice clip, game details, owner summary and a checked flag. Gson fills it from
 * JSON, with @SerializedName mapping server keys such as code, img, title and lowestPrice onto the
 * fields. As a Parcelable it is written by writeToParcel and rebuilt through CREATOR and the
 * Parcel constructor, which must read fields in exactly the order they were written. isGame and
 * isEntertainment classify the type code through SkillType.
 */
package com.syvarix.chatroom.feature.mine.profile.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.syvarix.chatroom.model.bean.MemberBean;

import java.util.List;

public class SkillBean implements Parcelable {

    /**
     * skillType comes from the JSON key code and is the value handed to SkillType for
     * classification.
     */
    @SerializedName("code")
    private String skillType;
    @SerializedName("img")
    private String iconSrc;   // 技能图标
    @SerializedName("title")
    private String skillName; // 技能名称
    @SerializedName("lowestPrice")
    private long skillPrice;  // 技能价格

    /**
     * sort is stored and parceled; nothing in this class orders by it.
     */
    private int sort;         // 排序

    /**
     * id and skillId are separate longs with separate accessors; both are carried through the
     * parcel.
     */
    private long id;

    private long skillId;

    private String skillCoverImg;

    private int status;

    private String skillExplain;
    /**
     * errorMsg is read from examineRemark; getErrorMsg adds a fixed label in front of it.
     */
    @SerializedName("examineRemark")
    private String errorMsg;

    private List<String> imgList;
    private List<String> videoList;
    private int voiceDuration;
    private String voice;
    private String receiptExplain;

    private String gameLevel;
    private String gameLevelId;
    private String gameUserId;
    private String skillTitle;
    private String headImg;
    private boolean isOpen;
    @SerializedName("memberSimpleVO")
    private MemberBean memberBean;
    private int orderFinishCount;
    private float appraiseScore;
    /**
     * isChecked is not written to the parcel, so a copy rebuilt from one starts unchecked.
     */
    private boolean isChecked;

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    /**
     * Two setSkillId overloads exist: this long one returns this for chaining, while the int one
     * returns void; a plain int argument picks the int version, so chaining needs a long such as
     * 5L.
     */
    public SkillBean setSkillId(long skillId) {
        this.skillId = skillId;
        return this;
    }

    public float getAppraiseScore() {
        return appraiseScore;
    }

    public SkillBean setAppraiseScore(float appraiseScore) {
        this.appraiseScore = appraiseScore;
        return this;
    }

    public MemberBean getMemberBean() {
        return memberBean;
    }

    public SkillBean setMemberBean(MemberBean memberBean) {
        this.memberBean = memberBean;
        return this;
    }

    public SkillBean setSkillPrice(long skillPrice) {
        this.skillPrice = skillPrice;
        return this;
    }

    public int getOrderFinishCount() {
        return orderFinishCount;
    }

    public SkillBean setOrderFinishCount(int orderFinishCount) {
        this.orderFinishCount = orderFinishCount;
        return this;
    }

    /**
     * Delegates to SkillType.INSTANCE, passing only the raw skillType code.
     */
    public boolean isGame() {
        return SkillType.INSTANCE.isGame(skillType);
    }

    public boolean isEntertainment() {
        return SkillType.INSTANCE.isEntertainment(skillType);
    }

    public long getSkillPrice() {
        return skillPrice;
    }

    /**
     * Returns the fixed label joined with errorMsg on every call; setErrorMsg stores the bare
     * text, and the parcel carries it without the label.
     */
    public String getErrorMsg() {
        return "未通过原因：" + errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public int getVoiceDuration() {
        return voiceDuration;
    }

    public void setVoiceDuration(int voiceDuration) {
        this.voiceDuration = voiceDuration;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public String getVoice() {
        return voice;
    }

    public void setVoice(String voice) {
        this.voice = voice;
    }

    public String getSkillTitle() {
        return skillTitle;
    }

    public void setSkillTitle(String skillTitle) {
        this.skillTitle = skillTitle;
    }

    public String getGameLevelId() {
        return gameLevelId;
    }

    public void setGameLevelId(String gameLevelId) {
        this.gameLevelId = gameLevelId;
    }

    public String getGameLevel() {
        return gameLevel;
    }

    public void setGameLevel(String gameLevel) {
        this.gameLevel = gameLevel;
    }

    public String getGameUserId() {
        return gameUserId;
    }

    public void setGameUserId(String gameUserId) {
        this.gameUserId = gameUserId;
    }

    public List<String> getVideoList() {
        return videoList;
    }

    public void setVideoList(List<String> videoList) {
        this.videoList = videoList;
    }

    public List<String> getImgList() {
        return imgList;
    }

    public void setImgList(List<String> imgList) {
        this.imgList = imgList;
    }

    public void setIconSrc(String iconSrc) {
        this.iconSrc = iconSrc;
    }

    public void setSkillName(String skillName) {
        this.skillName = skillName;
    }

    public void setSkillType(String skillType) {
        this.skillType = skillType;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setSkillExplain(String skillExplain) {
        this.skillExplain = skillExplain;
    }

    public void setReceiptExplain(String receiptExplain) {
        this.receiptExplain = receiptExplain;
    }

    public long getSkillId() {
        return skillId;
    }

    public void setSkillId(int skillId) {
        this.skillId = skillId;
    }

    public boolean isOpen() {
        return isOpen;
    }

    public SkillBean setOpen(boolean open) {
        isOpen = open;
        return this;
    }

    public String getReceiptExplain() {
        return receiptExplain;
    }

    public String getSkillExplain() {
        return skillExplain;
    }

    public long getId() {
        return id;
    }

    public String getIconSrc() {
        return iconSrc;
    }

    public String getSkillName() {
        return skillName;
    }

    public String getSkillCoverImg() {
        return skillCoverImg;
    }

    public String getSkillType() {
        return skillType;
    }

    public int getSort() {
        return sort;
    }

    public void setSkillCoverImg(String skillCoverImg) {
        this.skillCoverImg = skillCoverImg;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * The no-argument constructor leaves every field at its default, which Gson can use when it
     * builds instances.
     */
    public SkillBean() {
    }

    public SkillBean(String skillName) {
        this.skillName = skillName;
    }

    /**
     * Stores the skillId parameter into id; the skillId field itself stays 0.
     */
    public SkillBean(String skillName, long skillId) {
        this.skillName = skillName;
        this.id = skillId;
    }

    /**
     * Writes 22 values in a fixed order that the Parcel constructor mirrors; adding, removing or
     * reordering a field here needs the same change there, or later reads pick up the wrong
     * values. memberBean, orderFinishCount, appraiseScore and isChecked are not written.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.skillType);
        dest.writeString(this.iconSrc);
        dest.writeString(this.skillName);
        dest.writeLong(this.skillPrice);
        dest.writeInt(this.sort);
        dest.writeLong(this.id);
        dest.writeLong(this.skillId);
        dest.writeInt(this.voiceDuration);
        dest.writeString(this.skillCoverImg);
        dest.writeInt(this.status);
        dest.writeString(this.skillExplain);
        dest.writeString(this.errorMsg);
        dest.writeStringList(this.imgList);
        dest.writeStringList(this.videoList);
        dest.writeString(this.voice);
        dest.writeString(this.receiptExplain);
        dest.writeString(this.gameLevel);
        dest.writeString(this.gameLevelId);
        dest.writeString(this.gameUserId);
        dest.writeString(this.skillTitle);
        dest.writeString(this.headImg);
        // Written as one byte, 1 or 0; the reader treats any nonzero byte as true.
        dest.writeByte(this.isOpen ? (byte) 1 : (byte) 0);
    }

    /**
     * Reads in the same order writeToParcel wrote; fields it does not read keep their defaults, so
     * memberBean comes back null and orderFinishCount, appraiseScore and isChecked come back as 0
     * or false.
     */
    protected SkillBean(Parcel in) {
        this.skillType = in.readString();
        this.iconSrc = in.readString();
        this.skillName = in.readString();
        this.skillPrice = in.readLong();
        this.sort = in.readInt();
        this.id = in.readLong();
        this.skillId = in.readLong();
        this.voiceDuration = in.readInt();
        this.skillCoverImg = in.readString();
        this.status = in.readInt();
        this.skillExplain = in.readString();
        this.errorMsg = in.readString();
        // createStringArrayList pairs with writeStringList; a null list written there reads back
        // as null.
        this.imgList = in.createStringArrayList();
        this.videoList = in.createStringArrayList();
        this.voice = in.readString();
        this.receiptExplain = in.readString();
        this.gameLevel = in.readString();
        this.gameLevelId = in.readString();
        this.gameUserId = in.readString();
        this.skillTitle = in.readString();
        this.headImg = in.readString();
        this.isOpen = in.readByte() != 0;
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * CREATOR is the static field the Parcelable mechanism looks up by name to rebuild instances;
     * newArray only allocates an array of nulls.
     */
    public static final Creator<SkillBean> CREATOR = new Creator<SkillBean>() {
        @Override
        public SkillBean createFromParcel(Parcel source) {
            return new SkillBean(source);
        }

        @Override
        public SkillBean[] newArray(int size) {
            return new SkillBean[size];
        }
    };
}
