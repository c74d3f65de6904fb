/*
 * Sends a search query as a GET request and passes the result to the caller's callback. Before it
 * does, a null success body is turned into a failure with a localized message, so callers never
 * receive a null result.
 */
package com.syvarix.chatroom.feature.home.model

import com.britetix.androidlib.net.response.Callback
import com.britetix.androidlib.net.response.ResponseFailure
import com.britetix.androidlib.util.ResourceUtils
import com.syvarix.chatroom.R
import com.syvarix.chatroom.feature.home.model.bean.SearchResultBean
import com.syvarix.chatroom.net.HttpUtils
import com.syvarix.chatroom.utils.MapUtils

object SearchModel {
    private const val GET_SEARCH = "https://api.voiceroom.example/chatroom/api/index/get_peipei"

    fun getSearch(content: String, searchType: Int, responseCallback: Callback<SearchResultBean>) {
        val map = MapUtils.getEmptyMap()
        map["content"] = content
        // A searchType of -1 means the parameter is left out of the query entirely.
        if (searchType != -1) {
            map["searchType"] = searchType
        }
        HttpUtils.getInstance().doGet(GET_SEARCH, map, object : Callback<SearchResultBean> {
            override fun onResponse(response: SearchResultBean?) {
                // A missing body is treated as a failure, so onResponse only ever gets a non-null
                // result.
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
