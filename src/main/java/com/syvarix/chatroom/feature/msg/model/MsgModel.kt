/*
 * Fetches the current member's friend, follow and fan lists page by page from the chatroom API
 * through HttpUtils GET requests. Each call builds a parameter map, sends it, and wraps the
 * caller's Callback so that a successful but null body is reported as a failure with the localized
 * get_data_failed text. Follow and fan lists share one endpoint and differ only by the type
 * parameter, 1 or 2. The two-argument overloads pass an empty search, which the full versions
 * leave out of the request.
 */
package com.syvarix.chatroom.feature.msg.model

import com.britetix.androidlib.net.response.Callback
import com.britetix.androidlib.net.response.ResponseFailure
import com.britetix.androidlib.util.ResourceUtils
import com.britetix.androidlib.util.StringUtils
import com.syvarix.chatroom.R
import com.syvarix.chatroom.feature.msg.model.bean.MsgBean
import com.syvarix.chatroom.net.HttpUtils
import com.syvarix.chatroom.utils.MapUtils

object MsgModel {

    private const val GET_MY_FRIEND_LIST = "https://api.voiceapp.example/chatroom/api/member/get_meb_friend_list"

    private const val GET_MY_ATTENTION_LIST = "https://api.voiceapp.example/chatroom/api/member/get_meb_attention_list"


    /**
     * The empty search passed here is dropped by the three-argument version, so the request
     * carries only currentPage.
     */
    fun getMyFriendList(currentPage: Int, responseCallback: Callback<MsgBean>) {
        getMyFriendList(currentPage, "", responseCallback)
    }

    fun getMyFollowList(currentPage: Int, responseCallback: Callback<MsgBean>) {
        getMyFollowList(currentPage, "", responseCallback)
    }

    fun getMyFanList(currentPage: Int, responseCallback: Callback<MsgBean>) {
        getMyFanList(currentPage, "", responseCallback)
    }

    /**
     * Both null and empty search are skipped by isNotEmpty, so the !! below is only reached with a
     * non-null value. The wrapper below means callers never get a null MsgBean in onResponse.
     */
    fun getMyFriendList(currentPage: Int, search: String?, responseCallback: Callback<MsgBean>) {
        val params = MapUtils.getEmptyMap()
        if (StringUtils.isNotEmpty(search)) {
            params["search"] = search!!
        }
        params["currentPage"] = currentPage
        HttpUtils.getInstance().doGet(GET_MY_FRIEND_LIST, params, object : Callback<MsgBean> {
            override fun onResponse(response: MsgBean?) {
                // Turns a null body into a failure so that every onResponse the caller sees has
                // data.
                if (response == null) {
                    responseCallback.onFailure(ResponseFailure(ResourceUtils.getString(R.string.get_data_failed)))
                } else {
                    responseCallback.onResponse(response)
                }
            }

            // Failures, including a null ResponseFailure, are passed on unchanged.
            override fun onFailure(response: ResponseFailure?) {
                responseCallback.onFailure(response)
            }
        })
    }

    fun getMyFollowList(currentPage: Int, search: String?, responseCallback: Callback<MsgBean>) {
        val params = MapUtils.getEmptyMap()
        // Type 1 selects the follow list on the shared attention endpoint, and getMyFanList sends
        // type 2 to the same URL.
        params["type"] = 1
        params["currentPage"] = currentPage
        if (StringUtils.isNotEmpty(search)) {
            params["search"] = search!!
        }
        HttpUtils.getInstance().doGet(GET_MY_ATTENTION_LIST, params, object : Callback<MsgBean> {
            override fun onResponse(response: MsgBean?) {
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

    fun getMyFanList(currentPage: Int, search: String?, responseCallback: Callback<MsgBean>) {
        val params = MapUtils.getEmptyMap()
        // For example, getMyFanList(3, "ab", cb) sends type=2, currentPage=3 and search=ab, while
        // getMyFanList(3, cb) sends only type=2 and currentPage=3.
        params["type"] = 2
        params["currentPage"] = currentPage
        if (StringUtils.isNotEmpty(search)) {
            params["search"] = search!!
        }
        HttpUtils.getInstance().doGet(GET_MY_ATTENTION_LIST, params, object : Callback<MsgBean> {
            override fun onResponse(response: MsgBean?) {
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
}
