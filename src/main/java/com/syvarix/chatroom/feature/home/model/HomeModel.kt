/*
 * Loads home page data and paged skill lists over GET and passes them to the caller's Callback.
 * getHomePageData sends no parameters and turns a null body into a failure with the localized
 * get_data_failed text. getSkillList sends skillId and currentPage and passes both outcomes
 * through unchanged, so its onResponse may receive null.
 */
package com.syvarix.chatroom.feature.home.model

import com.britetix.androidlib.net.response.Callback
import com.britetix.androidlib.net.response.ResponseFailure
import com.britetix.androidlib.util.ResourceUtils
import com.syvarix.chatroom.R
import com.syvarix.chatroom.feature.home.model.bean.HomeDataBean
import com.syvarix.chatroom.feature.home.model.bean.HomeSkillBean
import com.syvarix.chatroom.net.HttpUtils
import com.syvarix.chatroom.utils.MapUtils

object HomeModel {
    private const val GET_HOME_PAGE_DATA = "https://api.voiceroom.example/chatroom" +
            "/api/index/get_room_recommend"

    private const val GET_SKILL_LIST = "https://api.voiceroom.example/chatroom" +
            "/api/index/get_index_data"

    /**
     * 获取首页数据
     */
    fun getHomePageData(responseCallback: Callback<HomeDataBean>) {
        HttpUtils.getInstance().doGet(GET_HOME_PAGE_DATA, object : Callback<HomeDataBean> {
            override fun onResponse(response: HomeDataBean?) {
                if (response == null) {
                    responseCallback.onFailure(ResponseFailure(ResourceUtils.getString(R.string
                            .get_data_failed)))
                } else {
                    responseCallback.onResponse(response)
                }
            }

            // Failures, including a null one, reach the caller exactly as received.
            override fun onFailure(response: ResponseFailure?) {
                responseCallback.onFailure(response)
            }

        })
    }

    /**
     * 获取首页数据
     */
    fun getSkillList(skillId: Long, page: Int, responseCallback: Callback<HomeSkillBean>) {
        // page is sent as currentPage, the same key FiltrateModel uses for its paged filter
        // results.
        val map = MapUtils.getEmptyMap()
        map["skillId"] = skillId
        map["currentPage"] = page
        HttpUtils.getInstance().doGet(GET_SKILL_LIST, map, object : Callback<HomeSkillBean> {
            override fun onResponse(response: HomeSkillBean?) {
                responseCallback.onResponse(response)
            }

            override fun onFailure(response: ResponseFailure?) {
                responseCallback.onFailure(response)
            }
        })
    }
}
