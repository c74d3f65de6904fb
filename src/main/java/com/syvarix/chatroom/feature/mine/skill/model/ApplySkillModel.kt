/*
 * Sends the skill-related requests through the shared HttpUtils instance and relays each reply to
 * the caller's callback. Every method wraps that callback in the same way: a null body becomes a
 * failure carrying the localized load-failed string, a non-null body passes through, and network
 * failures are forwarded unchanged. The object keeps no state beyond its endpoint constants, so
 * its methods can be called in any order.
 */
package com.syvarix.chatroom.feature.mine.skill.model

import android.support.v4.util.ArrayMap

import com.britetix.androidlib.net.response.Callback
import com.britetix.androidlib.net.response.ResponseFailure
import com.britetix.androidlib.util.ResourceUtils
import com.syvarix.chatroom.R
import com.syvarix.chatroom.feature.mine.profile.model.bean.SkillBean
import com.syvarix.chatroom.feature.mine.skill.model.bean.GameLevel
import com.syvarix.chatroom.feature.mine.skill.model.bean.SkillListBean
import com.syvarix.chatroom.net.HttpUtils
import com.syvarix.chatroom.utils.MapUtils

object ApplySkillModel {

    /**
     * The three read endpoints go through doGet, and the apply endpoint through doPost.
     */
    private const val GET_APPLY_SKILL_INFO = "https://api.chatroom.example/chatroom/api/member/skill/memberskill/get"
    private const val POST_APPLY_SKILL = "https://api.chatroom.example/chatroom/api/member/skill/memberskill/apply"
    private const val GET_SKILL_LIST = "https://api.chatroom.example/chatroom/api/member/skill/classify/get_list"
    private const val GET_GAME_LEVEL_LIST = "https://api.chatroom.example/chatroom/api/member/skill/skilllevel/get_list"


    /**
     * params are handed to doGet as given; this method adds no entries.
     */
    fun getApplySkillInfo(params: ArrayMap<String, Any>, responseCallback: Callback<SkillBean>) {
        HttpUtils.getInstance().doGet(GET_APPLY_SKILL_INFO, params, object : Callback<SkillBean> {
            override fun onResponse(response: SkillBean?) {
                // Turning a null body into a failure means onResponse only ever receives a
                // non-null SkillBean.
                if (response == null) {
                    responseCallback.onFailure(ResponseFailure(ResourceUtils.getString(R.string.get_data_failed)))
                } else {
                    responseCallback.onResponse(response)
                }
            }

            override fun onFailure(response: ResponseFailure?) {
                responseCallback.onFailure(response)
            }
        })
    }

    /**
     * The body is typed Any, so any non-null reply counts as a successful application.
     */
    fun applySkill(param: ArrayMap<String, Any>, responseCallback: Callback<Any>) {
        HttpUtils.getInstance().doPost(POST_APPLY_SKILL, param, object : Callback<Any> {
            override fun onResponse(response: Any?) {
                if (response == null) {
                    responseCallback.onFailure(ResponseFailure(ResourceUtils.getString(R.string.get_data_failed)))
                } else {
                    responseCallback.onResponse(response)
                }
            }

            override fun onFailure(response: ResponseFailure?) {
                responseCallback.onFailure(response)
            }
        })

    }

    /**
     * Uses the doGet overload without a parameter map, so this request sends no parameters.
     */
    fun getSkillList(responseCallback: Callback<SkillListBean>) {
        HttpUtils.getInstance().doGet(GET_SKILL_LIST, object : Callback<SkillListBean> {
            override fun onResponse(response: SkillListBean?) {
                if (response == null) {
                    responseCallback.onFailure(ResponseFailure(ResourceUtils.getString(R.string.get_data_failed)))
                } else {
                    responseCallback.onResponse(response)
                }
            }

            override fun onFailure(response: ResponseFailure?) {
                responseCallback.onFailure(response)
            }
        })
    }

    /**
     * gameId is sent under the key skillId: gameId 5 becomes the single entry skillId=5 in the map
     * from MapUtils.getEmptyMap().
     */
    fun getGameLevelList(gameId: Long, responseCallback: Callback<List<GameLevel>>) {
        val map = MapUtils.getEmptyMap()
        map["skillId"] = gameId
        HttpUtils.getInstance().doGet(GET_GAME_LEVEL_LIST, map, object : Callback<List<GameLevel>> {
            override fun onResponse(response: List<GameLevel>?) {
                // An empty list is not null and is passed on as success; only a missing body
                // becomes a failure.
                if (response == null) {
                    responseCallback.onFailure(ResponseFailure(ResourceUtils.getString(R.string.get_data_failed)))
                } else {
                    responseCallback.onResponse(response)
                }
            }

            // The failure, possibly null, is forwarded without a substitute message.
            override fun onFailure(response: ResponseFailure?) {
                responseCallback.onFailure(response)
            }
        })
    }
}
