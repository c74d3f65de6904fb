package com.syvarix.chatroom.feature.mine.skillmanage

import com.britetix.androidlib.mvp.IBaseView
import com.syvarix.chatroom.feature.mine.skillmanage.adapter.MultiCheckBean
import com.syvarix.chatroom.feature.mine.skillmanage.model.bean.SkillManageBean
import com.syvarix.chatroom.feature.mine.skillmanage.model.bean.SkillManageListBean

/**
 * Contract between the skill manage screen and its presenter. Groups are MultiCheckBean and their
 * items are SkillManageBean.
 */
class SkillManageContract {

    interface IPresenter {
        fun getSkillManageList()

        /**
         * @param group 一级技能分组
         * @param bean 二级技能
         * @param isOpen 开关状态
         */
        fun switchSubSkill(isOpen: Boolean, group: MultiCheckBean, bean: SkillManageBean)

        /**
         * @param group 一级技能分组
         * @param isOpen 开关状态
         */
        fun switchSkill(isOpen: Boolean, group: MultiCheckBean)

        /**
         * @param isOpen 开关状态
         * @param list 所有数据
         */
        fun switchAllSkills(isOpen: Boolean, list: List<MultiCheckBean>)

        fun saveAllSkills(list: List<MultiCheckBean>)
    }

    interface IView : IBaseView<Any> {
        fun showData(data: List<SkillManageListBean>)
        /**
         * Beans are changed in place, so a redraw of the current data is enough.
         */
        fun notifyDataChange()
        /**
         * Called only when the request for every group has succeeded.
         */
        fun switchAllSuccess()
    }
}
