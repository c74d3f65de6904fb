/*
 * Read-only holder for the order form: the member taking the order, the current user's balance,
 * and that member's skills, each carrying its sub-types with their prices.
 */
package com.syvarix.chatroom.feature.order.pay.model.bean;

import com.syvarix.chatroom.model.bean.MemberBean;

import java.util.List;

/**
 * 下单页数据：接单者、我的余额、接单者的技能及各技能的小类价格。
 */
public class OrderInfoBean {

    private MemberBean memberBean;
    private MyInfoBean myInfoBean;
    /**
     * Has no default value, so getSkillList returns null if nothing was set.
     */
    private List<SkillBean> skillList;

    public MemberBean getMemberBean() {
        return memberBean;
    }

    public MyInfoBean getMyInfoBean() {
        return myInfoBean;
    }

    public List<SkillBean> getSkillList() {
        return skillList;
    }

    public static class MyInfoBean {
        private long balance;

        public long getBalance() {
            return balance;
        }
    }

    public static class SkillBean {
        private long skillId;
        private String title;
        /**
         * Each skill carries its own sub-type list, which may also be null because no default list
         * exists.
         */
        private List<SubSkillBean> subSkillList;

        public long getSkillId() {
            return skillId;
        }

        public String getTitle() {
            return title;
        }

        public List<SubSkillBean> getSubSkillList() {
            return subSkillList;
        }
    }

    public static class SubSkillBean {
        private int skillType;
        private String skillTypeName;
        /**
         * Each sub-type carries its own whole-number price, so one skill can list several prices.
         */
        private int skillTypePrice;

        public int getSkillType() {
            return skillType;
        }

        public String getSkillTypeName() {
            return skillTypeName;
        }

        public int getSkillTypePrice() {
            return skillTypePrice;
        }
    }
}
