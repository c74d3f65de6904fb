/*
 * Wraps the member-profile HTTP calls: reading one's own info and profile, another member's main
 * page, skill details, and the interest or job lists, plus following, unfollowing and reporting a
 * member. Each function builds or receives a parameter map and issues a GET or POST through the
 * shared HttpUtils instance. It wraps the caller's Callback in an anonymous one. Most wrappers
 * turn a null body into a failure that carries the get_data_failed string resource, so callers see
 * only non-null data in onResponse. The functions share no state beyond the constant URLs and type
 * codes.
 */
package com.syvarix.chatroom.feature.mine.profile.model

import android.support.v4.util.ArrayMap
import com.britetix.androidlib.net.response.Callback
import com.britetix.androidlib.net.response.ResponseFailure
import com.britetix.androidlib.util.ResourceUtils
import com.syvarix.chatroom.R
import com.syvarix.chatroom.feature.login.model.bean.UserInfo
import com.syvarix.chatroom.feature.mine.profile.model.bean.HobbyBean
import com.syvarix.chatroom.feature.mine.profile.model.bean.SkillBean
import com.syvarix.chatroom.net.HttpUtils
import com.syvarix.chatroom.utils.MapUtils

/**
 * @class: ProfileModel
 * @description: 接口
 *
 */
object ProfileModel {
    private const val GET_PROFILE_INFO = "https://api.chatroom.example/chatroom/api/member/get_meb_info"
    private const val GET_MY_INFO = "https://api.chatroom.example/chatroom/api/member/get_my_info"
    private const val GET_OTHER_PROFILE = "https://api.chatroom.example/chatroom/api/index/get_other_main"
    private const val POST_REPORT = "https://api.chatroom.example/chatroom/api/member/add_complain"
    private const val FOLLOW_USER = "https://api.chatroom.example/chatroom/api/member/add_attention"
    private const val UNFOLLOW_USER = "https://api.chatroom.example/chatroom/api/member/del_attention"
    private const val GET_SKILL_DETAIL = "https://api.chatroom.example/chatroom/api/index/get_meb_skill_detail"
    //  1:兴趣，2：工作
    private const val TYPE_HOBBY_LIST = 1
    /**
     * getProfileJob sends this value as the type parameter, and getProfileHobby sends
     * TYPE_HOBBY_LIST. Both requests go to the same interest endpoint, and only this value tells
     * them apart.
     */
    private const val TYPE_JOB_LIST = 2
    private const val GET_MEB_INTEREST = "https://api.chatroom.example/chatroom/api/member/get_meb_interest"

    /**
     * 获取个人信息
     */
    fun getMyInfo(responseCallback: Callback<UserInfo>) {
        // Unlike the other getters here, this one forwards the body without a null check, so
        // onResponse may receive null.
        HttpUtils.getInstance()
            .doGet(GET_MY_INFO, object : Callback<UserInfo?> {
                override fun onResponse(data: UserInfo?) {
                    responseCallback.onResponse(data)
                }

                override fun onFailure(errorMsg: ResponseFailure?) {
                    responseCallback.onFailure(errorMsg)
                }
            })
    }

    /**
     * 获取技能详情 skillId：技能id  mebId：用户id
     */
    fun getSkillDetail(skillId: Long, memberId: Long, responseCallback: Callback<SkillBean>) {
        // The keys are skillId for the skill and mebId for the member who owns it. For example,
        // skillId=12 and memberId=34 leave the map holding exactly those two entries.
        val params = MapUtils.getEmptyMap()
        params["skillId"] = skillId
        params["mebId"] = memberId
        HttpUtils.getInstance()
            .doGet(GET_SKILL_DETAIL, params, object : Callback<SkillBean?> {
                override fun onResponse(data: SkillBean?) {
                    // A missing body is reported as a failure with the get_data_failed message, so
                    // this wrapper only passes a non-null SkillBean to onResponse.
                    if (data == null) {
                        responseCallback.onFailure(ResponseFailure(ResourceUtils.getString(R.string.get_data_failed)))
                    } else {
                        responseCallback.onResponse(data)
                    }
                }

                override fun onFailure(errorMsg: ResponseFailure?) {
                    responseCallback.onFailure(errorMsg)
                }
            })
    }

    /**
     * 关注用户
     * isFollow:true 关注  false:取消关注
     */
    fun onFollowUser(memberId: Long, isFollow: Boolean, responseCallback: Callback<Any>) {
        // Only the target member id is sent. The endpoint chosen below decides whether the call
        // follows or unfollows, not a parameter.
        val params = MapUtils.getEmptyMap()
        params["attentionMebId"] = memberId
        HttpUtils.getInstance()
            .doPost(
                if (isFollow) FOLLOW_USER else UNFOLLOW_USER, params,
                object : Callback<Any?> {
                    override fun onResponse(data: Any?) {
                        responseCallback.onResponse(data)
                    }

                    override fun onFailure(errorMsg: ResponseFailure?) {
                        responseCallback.onFailure(errorMsg)
                    }
                })
    }

    /**
     * 投诉用户
     */
    fun postReport(params: ArrayMap<String, Any>, responseCallback: Callback<Any>) {
        // The report contents come entirely from the caller's map, and this function adds no keys.
        HttpUtils.getInstance()
            .doPost(POST_REPORT, params, object : Callback<Any?> {
                override fun onResponse(data: Any?) {
                    // A null body counts as failure here too, so a report reaches the caller as a
                    // success only when the server returns a non-null body.
                    if (data == null) {
                        responseCallback.onFailure(ResponseFailure(ResourceUtils.getString(R.string.get_data_failed)))
                    } else {
                        responseCallback.onResponse(data)
                    }
                }

                override fun onFailure(errorMsg: ResponseFailure?) {
                    responseCallback.onFailure(errorMsg)
                }
            })
    }

    /**
     * 获取他人资料
     */
    fun getOtherProfileInfo(
        params: ArrayMap<String, Any>,
        responseCallback: Callback<UserInfo>
    ) {
        // Which member is fetched depends only on the keys in the caller's params. The result maps
        // to UserInfo, as in getProfileInfo.
        HttpUtils.getInstance()
            .doGet(GET_OTHER_PROFILE, params, object : Callback<UserInfo?> {
                override fun onResponse(data: UserInfo?) {
                    if (data == null) {
                        responseCallback.onFailure(ResponseFailure(ResourceUtils.getString(R.string.get_data_failed)))
                    } else {
                        responseCallback.onResponse(data)
                    }
                }

                override fun onFailure(errorMsg: ResponseFailure?) {
                    responseCallback.onFailure(errorMsg)
                }
            })
    }

    /**
     * 获取个人资料
     */
    fun getProfileInfo(responseCallback: Callback<UserInfo>) {
        // Fetches the current member's profile without parameters. Unlike getMyInfo, this turns a
        // null body into a failure.
        HttpUtils.getInstance()
            .doGet(GET_PROFILE_INFO, object : Callback<UserInfo?> {
                override fun onResponse(data: UserInfo?) {
                    if (data == null) {
                        responseCallback.onFailure(ResponseFailure(ResourceUtils.getString(R.string.get_data_failed)))
                    } else {
                        responseCallback.onResponse(data)
                    }
                }

                override fun onFailure(errorMsg: ResponseFailure?) {
                    responseCallback.onFailure(errorMsg)
                }
            })
    }

    /**
     * 查询兴趣
     */
    fun getProfileHobby(responseCallback: Callback<List<HobbyBean>>) {
        // Sends type=1 (TYPE_HOBBY_LIST) so the shared endpoint returns interests.
        val params = MapUtils.getEmptyMap().apply { put("type", TYPE_HOBBY_LIST) }
        HttpUtils.getInstance()
            .doPost(GET_MEB_INTEREST, params, object : Callback<List<HobbyBean>?> {
                override fun onResponse(data: List<HobbyBean>?) {
                    // A null list becomes a failure, but an empty list still reaches onResponse as
                    // a success.
                    if (data == null) {
                        responseCallback.onFailure(ResponseFailure(ResourceUtils.getString(R.string.get_data_failed)))
                    } else {
                        responseCallback.onResponse(data)
                    }
                }

                override fun onFailure(errorMsg: ResponseFailure?) {
                    responseCallback.onFailure(errorMsg)
                }
            })
    }

    /**
     * 查询职业
     */
    fun getProfileJob(responseCallback: Callback<List<HobbyBean>>) {
        // Identical to getProfileHobby except that it sends type=2 (TYPE_JOB_LIST). Job entries
        // also arrive as HobbyBean items.
        val params = MapUtils.getEmptyMap().apply { put("type", TYPE_JOB_LIST) }
        HttpUtils.getInstance()
            .doPost(GET_MEB_INTEREST, params, object : Callback<List<HobbyBean>?> {
                override fun onResponse(data: List<HobbyBean>?) {
                    if (data == null) {
                        responseCallback.onFailure(ResponseFailure(ResourceUtils.getString(R.string.get_data_failed)))
                    } else {
                        responseCallback.onResponse(data)
                    }
                }

                override fun onFailure(errorMsg: ResponseFailure?) {
                    responseCallback.onFailure(errorMsg)
                }
            })
    }
}
