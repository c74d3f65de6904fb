/*
 * Models one page of a guard-list response as Gson fills it: the JSON key "list" becomes the
 * GuardDataBean entries and the key "object" becomes a single member profile. Extending
 * BaseListBean<GuardDataBean> and overriding getList lets code typed to that base reach the
 * entries without knowing this class. The nested class named Object holds the profile; inside this
 * file that name shadows java.lang.Object, so the field obj is of the nested type, not a general
 * object. Neither class has logic: values are stored and returned exactly as set.
 */
package com.syvarix.chatroom.feature.mine.guard.model.bean;

import com.google.gson.annotations.SerializedName;
import com.britetix.androidlib.features.refreshlayout.BaseListBean;

import java.util.List;

public class GuardListBean extends BaseListBean<GuardDataBean> {

    /**
     * Maps the JSON key "object" onto obj; the field name itself is not used as a key. It stays
     * null if the response lacks that key.
     */
    @SerializedName("object")
    public Object obj;
    /**
     * Left null, not empty, when the JSON has no "list" key, so callers of getList must allow for
     * null.
     */
    @SerializedName("list")
    public List<GuardDataBean> list;

    public Object getObj() {
        return obj;
    }

    public void setObj(Object obj) {
        this.obj = obj;
    }

    /**
     * Returns the same list object Gson filled, so changes made through it show up in this bean.
     */
    @Override
    public List<GuardDataBean> getList() {
        return list;
    }

    public void setList(List<GuardDataBean> list) {
        this.list = list;
    }

    /**
     * Non-static, so building one in code needs an enclosing instance, as in bean.new Object();
     * any use of the bare name Object in this file means this class.
     */
    public class Object {

        /**
         * Same 1/0 flag as GuardDataBean.isGuard but held on the profile; nothing keeps the two in
         * step.
         */
        private int isGuard;//是否开启守护（1开启，0不开启）
        private long updateTime;
        private int mebType;
        private int sex;
        /**
         * createTime and updateTime are long values stored as received; nothing orders or checks
         * them.
         */
        private long createTime;

        private int vipId;
        /**
         * VIP data is spread over vipId, vipEnableTime, vipLevel, vipExpPoints, vipExpPointsGap
         * and vipFrameImg; none is derived from another here, so updating one leaves the rest
         * unchanged.
         */
        private long vipEnableTime;
        private String headFrameImg;
        /**
         * disableFlag and delFlag are separate ints; this class gives neither a meaning nor checks
         * its range.
         */
        private int disableFlag;
        private int delFlag;
        private String nickName;
        private int status;
        /**
         * Separate from headImg; no fallback between the two images is applied in this class.
         */
        private String qqHeadImg;//QQ头像
        private String qqOpenid;//QQ openid
        private int rank;
        /**
         * This id is independent of GuardDataBean's id, memberId and guardMemberId; the class does
         * not relate them.
         */
        private int id;

        private String userName;//会员名称
        private String phone;//手机号
        private String degreeMedalImg;//爵位勋章
        private String degreeMedalSimpleImg;
        private String birthday;//生日
        /**
         * wxOpenid and qqOpenid are independent; either may be null if the JSON lacks its key.
         */
        private String wxOpenid;//微信 openid
        private String vipFrameImg;//VIP头像框url
        private String headImg;//会员头像
        private int vipLevel;//VIP等级
        private int vipExpPoints;//VIP经验值
        private String degreeName;//爵位名字
        /**
         * Stored as received, not computed from degreeLevel or degreeId.
         */
        private int degreeSpendGold;//爵位等级对应金币
        private String degreeFrameImg;//爵位框
        private int degreeId;//爵位id
        private int degreeLevel;//爵位等级
        /**
         * Enable and expire times are set independently; nothing checks that degreeExpireTime
         * comes after degreeEnableTime.
         */
        private long degreeEnableTime;//爵位生效时间
        private long degreeExpireTime;//爵位到期时间
        private int shareCount;//0代表未分享，1代表已经分享 了钻石房间
        private int updateId;//最后修改用户id
        /**
         * Stored as long; nothing here compares it with the current time.
         */
        private long signLastTime;//上次签到时间
        private String constellation;//星座

        /**
         * age is not computed from birthday or constellation, so all three can disagree if set
         * separately.
         */
        private int age;//用户的年龄


        /**
         * The area text and areaId are independent; changing one does not update the other.
         */
        private String area;
        private int areaId;
        /**
         * Held apart from vipExpPoints and vipLevel; no subtraction or level lookup happens in
         * this class.
         */
        private int vipExpPointsGap;
        private String profession;

        public String getBirthday() {
            return birthday;
        }

        /**
         * Stores the string as given; no date format is parsed or checked.
         */
        public void setBirthday(String birthday) {
            this.birthday = birthday;
        }

        public String getDegreeMedalSimpleImg() {
            return degreeMedalSimpleImg;
        }

        public void setDegreeMedalSimpleImg(String degreeMedalSimpleImg) {
            this.degreeMedalSimpleImg = degreeMedalSimpleImg;
        }

        public int getDegreeId() {
            return degreeId;
        }

        public void setDegreeId(int degreeId) {
            this.degreeId = degreeId;
        }

        public long getDegreeEnableTime() {
            return degreeEnableTime;
        }

        public void setDegreeEnableTime(long degreeEnableTime) {
            this.degreeEnableTime = degreeEnableTime;
        }

        public String getQqOpenid() {
            return qqOpenid;
        }

        public void setQqOpenid(String qqOpenid) {
            this.qqOpenid = qqOpenid;
        }

        public int getMebType() {
            return mebType;
        }

        public void setMebType(int mebType) {
            this.mebType = mebType;
        }

        public int getDelFlag() {
            return delFlag;
        }

        public void setDelFlag(int delFlag) {
            this.delFlag = delFlag;
        }

        public long getSignLastTime() {
            return signLastTime;
        }

        public void setSignLastTime(long signLastTime) {
            this.signLastTime = signLastTime;
        }

        public int getIsGuard() {
            return isGuard;
        }

        public void setIsGuard(int isGuard) {
            this.isGuard = isGuard;
        }

        public int getShareCount() {
            return shareCount;
        }

        public void setShareCount(int shareCount) {
            this.shareCount = shareCount;
        }

        public int getUpdateId() {
            return updateId;
        }

        public void setUpdateId(int updateId) {
            this.updateId = updateId;
        }

        public int getVipLevel() {
            return vipLevel;
        }

        public void setVipLevel(int vipLevel) {
            this.vipLevel = vipLevel;
        }

        public String getConstellation() {
            return constellation;
        }

        public void setConstellation(String constellation) {
            this.constellation = constellation;
        }

        public String getHeadFrameImg() {
            return headFrameImg;
        }

        public void setHeadFrameImg(String headFrameImg) {
            this.headFrameImg = headFrameImg;
        }

        public int getDisableFlag() {
            return disableFlag;
        }

        public void setDisableFlag(int disableFlag) {
            this.disableFlag = disableFlag;
        }

        public long getVipEnableTime() {
            return vipEnableTime;
        }

        public void setVipEnableTime(long vipEnableTime) {
            this.vipEnableTime = vipEnableTime;
        }

        public int getVipExpPoints() {
            return vipExpPoints;
        }

        public void setVipExpPoints(int vipExpPoints) {
            this.vipExpPoints = vipExpPoints;
        }

        public int getRank() {
            return rank;
        }

        public void setRank(int rank) {
            this.rank = rank;
        }

        /**
         * Returns the profile's own id, not the id of any GuardDataBean in list.
         */
        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getVipFrameImg() {
            return vipFrameImg;
        }

        public void setVipFrameImg(String vipFrameImg) {
            this.vipFrameImg = vipFrameImg;
        }

        public String getArea() {
            return area;
        }

        public void setArea(String area) {
            this.area = area;
        }

        public String getProfession() {
            return profession;
        }

        public void setProfession(String profession) {
            this.profession = profession;
        }

        public String getDegreeMedalImg() {
            return degreeMedalImg;
        }

        public void setDegreeMedalImg(String degreeMedalImg) {
            this.degreeMedalImg = degreeMedalImg;
        }

        public String getHeadImg() {
            return headImg;
        }

        public void setHeadImg(String headImg) {
            this.headImg = headImg;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public String getWxOpenid() {
            return wxOpenid;
        }

        public void setWxOpenid(String wxOpenid) {
            this.wxOpenid = wxOpenid;
        }

        public int getSex() {
            return sex;
        }

        public void setSex(int sex) {
            this.sex = sex;
        }

        public int getVipId() {
            return vipId;
        }

        public void setVipId(int vipId) {
            this.vipId = vipId;
        }

        public String getDegreeName() {
            return degreeName;
        }

        public void setDegreeName(String degreeName) {
            this.degreeName = degreeName;
        }

        public long getUpdateTime() {
            return updateTime;
        }

        public void setUpdateTime(long updateTime) {
            this.updateTime = updateTime;
        }

        public int getDegreeSpendGold() {
            return degreeSpendGold;
        }

        public void setDegreeSpendGold(int degreeSpendGold) {
            this.degreeSpendGold = degreeSpendGold;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getDegreeFrameImg() {
            return degreeFrameImg;
        }

        public void setDegreeFrameImg(String degreeFrameImg) {
            this.degreeFrameImg = degreeFrameImg;
        }

        public int getAreaId() {
            return areaId;
        }

        public void setAreaId(int areaId) {
            this.areaId = areaId;
        }

        public int getDegreeLevel() {
            return degreeLevel;
        }

        public void setDegreeLevel(int degreeLevel) {
            this.degreeLevel = degreeLevel;
        }

        public long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public String getPhone() {
            return phone;
        }

        /**
         * Stored as plain text with no format check.
         */
        public void setPhone(String phone) {
            this.phone = phone;
        }

        public int getVipExpPointsGap() {
            return vipExpPointsGap;
        }

        public void setVipExpPointsGap(int vipExpPointsGap) {
            this.vipExpPointsGap = vipExpPointsGap;
        }

        public long getDegreeExpireTime() {
            return degreeExpireTime;
        }

        public void setDegreeExpireTime(long degreeExpireTime) {
            this.degreeExpireTime = degreeExpireTime;
        }

        public String getQqHeadImg() {
            return qqHeadImg;
        }

        public void setQqHeadImg(String qqHeadImg) {
            this.qqHeadImg = qqHeadImg;
        }

        public int getAge() {
            return age;
        }

        /**
         * Accepts any int, including zero or negative values.
         */
        public void setAge(int age) {
            this.age = age;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }
}
