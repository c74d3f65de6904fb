/*
 * Fetches the levels for one skill by GET, with skillId as the only query parameter, and passes
 * them to the caller. Unlike the other models here, the null handling is on the failure side. A
 * null failure is replaced by one carrying the localized get_data_failed text, while a null
 * success list is handed on as null, so callers must check it.
 */
package com.syvarix.chatroom.feature.home.model

import com.britetix.androidlib.net.response.Callback
import com.britetix.androidlib.net.response.ResponseFailure
import com.britetix.androidlib.util.ResourceUtils
import com.syvarix.chatroom.R
import com.syvarix.chatroom.feature.home.model.bean.FiltrateLevelBean
import com.syvarix.chatroom.net.HttpUtils
import com.syvarix.chatroom.utils.MapUtils

import java.util.ArrayList

object FiltrateLevelModel {
    private const val GET_LEVEL_LIST = "https://api.voiceroom.example/chatroom/api/member/" +
            "skill/skilllevel/get_list"

    /**
     * 获取游戏分类等级
     */
    fun getLevelList(skillId: Long, responseCallback: Callback<ArrayList<FiltrateLevelBean>>) {
        val map = MapUtils.getEmptyMap()
        map["skillId"] = skillId
        HttpUtils.getInstance().doGet(GET_LEVEL_LIST, map, object : Callback<ArrayList<FiltrateLevelBean>> {
            override fun onResponse(response: ArrayList<FiltrateLevelBean>?) {
                responseCallback.onResponse(response)
            }

            override fun onFailure(response: ResponseFailure?) {
                if (response == null) {
                    responseCallback.onFailure(ResponseFailure(ResourceUtils.getString(R.string
                            .get_data_failed)))
                } else {
                    responseCallback.onFailure(response)
                }
            }
        })
    }
}
