/*
 * Wraps the three skill-management HTTP calls: fetching the skill groups, switching one skill and
 * saving a list of groups. Each call forwards its result to the caller's Callback. A null reply
 * becomes a failure carrying the generic get-data-failed message, and failures from the network
 * layer pass through unchanged. As a result, within these wrappers the caller's onResponse is only
 * ever reached with a non-null value.
 */
package com.syvarix.chatroom.feature.mine.skillmanage.model

import android.support.v4.util.ArrayMap
import com.britetix.androidlib.net.response.Callback
import com.britetix.androidlib.net.response.ResponseFailure
import com.britetix.androidlib.util.ResourceUtils
import com.syvarix.chatroom.R
import com.syvarix.chatroom.feature.mine.skillmanage.model.bean.SkillManageListBean
import com.syvarix.chatroom.net.HttpUtils

object SkillManageModel {

    /**
     * The list is fetched with GET. The two edit endpoints below are posted to with the params map
     * the caller builds.
     */
    private const val GET_SKILL_MANAGE_LIST = "https://api.chatroom.example/chatroom/api/member/skill/skillmanage/get_list"
    private const val POST_EDIT_SKILL_ITEM = "https://api.chatroom.example/chatroom/api/member/skill/skillmanage/edit"
    private const val POST_EDIT_SKILL_LIST = "https://api.chatroom.example/chatroom/api/member/skill/skillmanage/edit_list"

    /** 二级分类-开关 */
    fun switchSkillItem(params: ArrayMap<String, Any>, responseCallback: Callback<Any>) {
        // Single-item switch: the caller's map holds that item's fields, and this wrapper adds
        // none.
        HttpUtils.getInstance().doPost(POST_EDIT_SKILL_ITEM, params, object : Callback<Any> {
            override fun onResponse(response: Any?) {
                if (response == null) responseCallback.onFailure(ResponseFailure(ResourceUtils.getString(R.string.get_data_failed)))
                else responseCallback.onResponse(response)
            }

            override fun onFailure(response: ResponseFailure?) {
                responseCallback.onFailure(response)
            }
        })
    }

    /** 设置技能 */
    fun switchSkills(params: ArrayMap<String, Any>, responseCallback: Callback<Any>) {
        // Receives the serialized group list under whatever key the caller set, for group-wide or
        // all-groups changes.
        HttpUtils.getInstance().doPost(POST_EDIT_SKILL_LIST, params, object : Callback<Any> {
            override fun onResponse(response: Any?) {
                if (response == null) responseCallback.onFailure(ResponseFailure(ResourceUtils.getString(R.string.get_data_failed)))
                else responseCallback.onResponse(response)
            }

            override fun onFailure(response: ResponseFailure?) {
                responseCallback.onFailure(response)
            }
        })
    }

    /** 获取技能列表 */
    fun getSkillManageList(responseCallback: Callback<List<SkillManageListBean>>) {

        // No params are sent. An empty list counts as a success; only a null reply is turned into
        // a failure.
        HttpUtils.getInstance().doGet(GET_SKILL_MANAGE_LIST, object : Callback<List<SkillManageListBean>> {
            override fun onResponse(response: List<SkillManageListBean>?) {
                if (response == null) responseCallback.onFailure(ResponseFailure(ResourceUtils.getString(R.string.get_data_failed)))
                else {
                    responseCallback.onResponse(response)
                }
            }

            override fun onFailure(response: ResponseFailure?) {
                responseCallback.onFailure(response)
            }
        })
    }

}
