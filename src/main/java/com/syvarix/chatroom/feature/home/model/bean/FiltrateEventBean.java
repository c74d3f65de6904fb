/*
 * Mutable holder for one user-filter choice: user type, skill strings, sex, userLeve, a price
 * range, distract, an age range, an online flag and a skill level id. It is either created empty
 * and filled through setters, or filled at once by the all-arguments constructor. It has no JSON
 * annotations.
 */
package com.syvarix.chatroom.feature.home.model.bean;

import java.util.ArrayList;

public class FiltrateEventBean {

    private String userType;

    /**
     * The no-argument constructor leaves this as an empty list, but the full constructor stores
     * whatever reference it is given, null included.
     */
    private ArrayList<String> skillBeanList = new ArrayList<>();
    private String  userSex;
    private String userLeve;
    private long  minPrice;
    private long maxPrice;
    private long  distract;
    private int minAge;
    private int maxAge;
    private String isOnline;
    private long skillLevelId;


    /**
     * Strings start as null, the numbers as 0, and skillBeanList as empty.
     */
    public FiltrateEventBean (){}
    /**
     * The arguments are not in field order, because skillLevelId comes before distract. For
     * example, (…, 10L, 100L, 5, 3, 18, 30, "1") sets minPrice 10, maxPrice 100, skillLevelId 5,
     * distract 3, minAge 18, maxAge 30. minPrice and maxPrice are boxed Long values that are
     * unboxed into long fields, so neither may be null.
     */
    public FiltrateEventBean(String userType, ArrayList<String> skillBeanList,
                             String userSex, String userLeve, Long minPrice,
                             Long maxPrice, long skillLevelId, long distract,
                             int minAge, int maxAge, String isOnline ){
                this.isOnline =isOnline;
                this.distract =distract;
                this.maxAge =maxAge;
                this.minAge =minAge;
                this.maxPrice =maxPrice;
                this.minPrice =minPrice;
                this.userLeve =userLeve;
                this.userSex =userSex;
                this.skillBeanList =skillBeanList;
                this.userType =userType;
                this.skillLevelId = skillLevelId;
    }

    public long getSkillLevelId() {
        return skillLevelId;
    }

    public void setSkillLevelId(long skillLevelId) {
        this.skillLevelId = skillLevelId;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    /**
     * Returns the list the bean holds, so changes the caller makes show up in the bean.
     */
    public ArrayList<String> getSkillBeanList() {
        return skillBeanList;
    }

    public void setSkillBeanList(ArrayList<String> skillBeanList) {
        this.skillBeanList = skillBeanList;
    }

    public String getUserSex() {
        return userSex;
    }

    public void setUserSex(String userSex) {
        this.userSex = userSex;
    }

    public String getUserLeve() {
        return userLeve;
    }

    public void setUserLeve(String userLeve) {
        this.userLeve = userLeve;
    }

    public long getMinPrice() {
        return minPrice;
    }

    public void setMinPrice(long minPrice) {
        this.minPrice = minPrice;
    }

    public long getMaxPrice() {
        return maxPrice;
    }

    public void setMaxPrice(long maxPrice) {
        this.maxPrice = maxPrice;
    }

    public long getDistract() {
        return distract;
    }

    public void setDistract(long distract) {
        this.distract = distract;
    }

    public int getMinAge() {
        return minAge;
    }

    public void setMinAge(int minAge) {
        this.minAge = minAge;
    }

    public int getMaxAge() {
        return maxAge;
    }

    public void setMaxAge(int maxAge) {
        this.maxAge = maxAge;
    }

    public String getIsOnline() {
        return isOnline;
    }

    public void setIsOnline(String isOnline) {
        this.isOnline = isOnline;
    }

    /**
     * Numeric fields are printed inside quotes like the strings, for example minPrice='10'.
     */
    @Override
    public String toString() {
        return "FiltrateEventBean{" +
                "userType='" + userType + '\'' +
                ", skillBeanList=" + skillBeanList +
                ", userSex='" + userSex + '\'' +
                ", userLeve='" + userLeve + '\'' +
                ", minPrice='" + minPrice + '\'' +
                ", maxPrice='" + maxPrice + '\'' +
                ", distract='" + distract + '\'' +
                ", minAge='" + minAge + '\'' +
                ", maxAge='" + maxAge + '\'' +
                ", isOnline='" + isOnline + '\'' +
                '}';
    }
}
