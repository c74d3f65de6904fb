/*
 * Loads the skill groups for the view and sends switch changes to the server through
 * SkillManageModel. The switch methods change the isOpen flags of the passed MultiCheckBean groups
 * and their SkillManageBean items in place before the request is sent. On failure, the group and
 * all-groups switches put back the saved item flags and mark a group open only if one of those
 * flags was true. Success tells the view to redraw through notifyDataChange or switchAllSuccess.
 */
package com.syvarix.chatroom.feature.mine.skillmanage.presenter

import com.britetix.androidlib.net.response.Callback
import com.britetix.androidlib.net.response.ResponseFailure
import com.britetix.androidlib.net.utils.parse.GsonUtil
import com.britetix.androidlib.util.ResourceUtils
import com.britetix.androidlib.util.toast.ToastHelper
import com.syvarix.chatroom.R
import com.syvarix.chatroom.feature.mine.skillmanage.SkillManageContract
import com.syvarix.chatroom.feature.mine.skillmanage.adapter.MultiCheckBean
import com.syvarix.chatroom.feature.mine.skillmanage.model.SkillManageModel
import com.syvarix.chatroom.feature.mine.skillmanage.model.bean.SkillManageBean
import com.syvarix.chatroom.feature.mine.skillmanage.model.bean.SkillManageListBean
import com.syvarix.chatroom.utils.MapUtils

class SkillManagePresenter(private val mView: SkillManageContract.IView) : SkillManageContract.IPresenter {

    /**
     * Sends every group's items as they currently stand, without changing any flag. A successful
     * reply is ignored, and a failure only shows its message.
     */
    override fun saveAllSkills(list: List<MultiCheckBean>) {
        val params = MapUtils.getEmptyMap()
        val skillManageList: MutableList<SkillManageListBean> = mutableListOf()
        // Entry i of skillManageList matches group i, so the inner loop adds into the right group.
        // Each item is cast to SkillManageBean, which throws if a group holds another type.
        for ((i, group) in list.withIndex()) {
            skillManageList.add(SkillManageListBean())
            for (bean in group.items) {
                skillManageList[i].list.add(bean as SkillManageBean)
            }
        }

        // The whole list goes as one JSON string under msmVOListStr, the same key the switch
        // methods use.
        params["msmVOListStr"] = GsonUtil.parse(skillManageList)

        SkillManageModel.switchSkills(params, object : Callback<Any> {
            override fun onResponse(response: Any?) {

            }

            override fun onFailure(response: ResponseFailure?) {
                response?.let { ToastHelper.showToast(it.msg) }
            }

        })
    }

    /**
     * Turns every group on or off in one request. When switching on, the group flag is set true
     * but an item opens only if its skillTypePrice is above zero; for example, prices 0 and 30
     * give false and true.
     */
    override fun switchAllSkills(isOpen: Boolean, list: List<MultiCheckBean>) {
        val params = MapUtils.getEmptyMap()
        val skillManageList: MutableList<SkillManageListBean> = mutableListOf()

        // 保存原开关状态，请求失败时恢复
        val switchArray: ArrayList<BooleanArray> = ArrayList(list.size)

        for ((i, group) in list.withIndex()) {
            group.isOpen = isOpen
            skillManageList.add(SkillManageListBean())

            // One row per group, sized to its item count and indexed the same way as the restore
            // loop in onFailure.
            switchArray.add(BooleanArray(group.items.size))
            // The items added here are the same objects as in list, so the request carries the
            // flags just set.
            for ((inner, bean) in (group.items as MutableList<SkillManageBean>).withIndex()) {
                switchArray[i][inner] = bean.isOpen
                if (isOpen) bean.isOpen = bean.skillTypePrice > 0
                else bean.isOpen = false
                skillManageList[i].list.add(bean)
            }
        }

        params["msmVOListStr"] = GsonUtil.parse(skillManageList)

        SkillManageModel.switchSkills(params, object : Callback<Any> {
            override fun onResponse(response: Any?) {
                // The new flags are kept; the view is only told that the switch succeeded.
                mView.switchAllSuccess()
                mView.hideLoading()
            }

            override fun onFailure(response: ResponseFailure?) {
                // Restores each item's saved flag, then opens the group only if a saved flag was
                // true; for example, [false, true] gives true, while [false, false] or an empty
                // group gives false.
                for ((i, group) in list.withIndex()) {
                    for ((inner, bean) in (group.items as MutableList<SkillManageBean>).withIndex()) {
                        bean.isOpen = switchArray[i][inner]
                    }
                    group.isOpen = false
                    for (b in switchArray[i]) {
                        if (b) {
                            group.isOpen = true
                            break
                        }
                    }
                }
                ToastHelper.showToast(response!!.msg)
                mView.hideLoading()
            }

        })
    }

    /**
     * Same steps as switchAllSkills for a single group, sent as a one-element list.
     */
    override fun switchSkill(isOpen: Boolean, group: MultiCheckBean) {

        val params = MapUtils.getEmptyMap()
        val skillManageList: MutableList<SkillManageListBean> = mutableListOf()

        // The only entry, index 0, collects this group's items.
        skillManageList.add(SkillManageListBean())

        group.isOpen = isOpen

        // 保存原开关状态，请求失败时恢复
        val switchArray = BooleanArray(group.items.size)
        for ((i, bean) in (group.items as MutableList<SkillManageBean>).withIndex()) {
            switchArray[i] = bean.isOpen
            if (isOpen) bean.isOpen = bean.skillTypePrice > 0
            else bean.isOpen = false
            skillManageList[0].list.add(bean)
        }

        params["msmVOListStr"] = GsonUtil.parse(skillManageList)

        SkillManageModel.switchSkills(params, object : Callback<Any> {
            override fun onResponse(response: Any?) {
                // On success the changed flags are kept and the view redraws.
                mView.notifyDataChange()
                mView.hideLoading()
            }

            override fun onFailure(response: ResponseFailure?) {
                // Puts back the saved flags by index. The group ends closed when none of them was
                // true, whatever isOpen was before the call.
                for (i in (group.items as MutableList<SkillManageBean>).withIndex()) {
                    i.value.isOpen = switchArray[i.index]
                }
                group.isOpen = false
                for (b in switchArray) {
                    if (b) {
                        group.isOpen = true
                        break
                    }
                }
                ToastHelper.showToast(response!!.msg)
                mView.hideLoading()
            }

        })
    }

    /**
     * Switches one item with its own request, keyed by id. Only the item's isOpen changes before
     * sending.
     */
    override fun switchSubSkill(isOpen: Boolean, group: MultiCheckBean, bean: SkillManageBean) {
        bean.isOpen = isOpen
        val map = MapUtils.getEmptyMap()
        map["id"] = bean.id
        map["skillTypePrice"] = bean.skillTypePrice
        map["skillTypeSwitch"] = bean.skillTypeSwitch

        SkillManageModel.switchSkillItem(map, object : Callback<Any> {
            override fun onResponse(response: Any?) {
                // The group flag is recomputed from its items only after success: open if any item
                // is open, otherwise closed.
                group.isOpen = false
                for (b in group.items) {
                    if ((b as SkillManageBean).isOpen) {
                        group.isOpen = true
                        break
                    }
                }
                mView.notifyDataChange()
            }

            override fun onFailure(response: ResponseFailure?) {
                // Only this item is reverted, to the opposite of the requested state, since the
                // group flag was not touched before the reply.
                bean.isOpen = !isOpen
                ToastHelper.showToast(response!!.msg)
            }

        })
    }

    /**
     * The loading indicator shown here is hidden on both outcomes, and showData is called only
     * with a non-null list.
     */
    override fun getSkillManageList() {
        mView.showLoading(ResourceUtils.getString(R.string.loading))
        SkillManageModel.getSkillManageList(object : Callback<List<SkillManageListBean>> {
            override fun onResponse(response: List<SkillManageListBean>?) {
                if (response != null) mView.showData(response)
                mView.hideLoading()
            }

            override fun onFailure(response: ResponseFailure?) {
                ToastHelper.showToast(response!!.msg)
                mView.hideLoading()
            }

        })
    }
}
