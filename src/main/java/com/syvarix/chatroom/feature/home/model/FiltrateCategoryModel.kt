/*
 * Fetches the category list with a GET and passes the outcome to the caller's Callback. A null
 * success body becomes a failure carrying the localized get_data_failed text, so the caller's
 * onResponse only ever gets a non-null bean. Transport failures are forwarded unchanged.
 */
package com.syvarix.chatroom.feature.home.model

import com.britetix.androidlib.net.response.Callback
import com.britetix.androidlib.net.response.ResponseFailure
import com.britetix.androidlib.util.ResourceUtils
import com.syvarix.chatroom.R
import com.syvarix.chatroom.feature.home.model.bean.FiltrateCategoryBean
import com.syvarix.chatroom.net.HttpUtils

/**
 * 筛选游戏种类的类别
 */
object FiltrateCategoryModel {
    private const val GET_SKILL_LIST = "https://api.voiceroom.example/chatroom/api/member/skill" +
            "/classify/get_list"

    /**
     * 获取游戏分类
     */
    fun getCategoryList(responseCallback: Callback<FiltrateCategoryBean>) {
        HttpUtils.getInstance().doGet(GET_SKILL_LIST, object : Callback<FiltrateCategoryBean> {
            override fun onResponse(response: FiltrateCategoryBean?) {
                if (response == null) {
                    responseCallback.onFailure(ResponseFailure(ResourceUtils.getString(R.string
                            .get_data_failed)))
                } else {
                    responseCallback.onResponse(response)
                }
            }

            override fun onFailure(response: ResponseFailure?) {
                responseCallback.onFailure(response)
            }

        })
    }
}
