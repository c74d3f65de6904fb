/*
 * Sends profile edits to the server. Each function takes a parameter map built by the caller,
 * posts it to one of two endpoints through the shared HttpUtils instance, and relays the result to
 * the caller's Callback. Neither function checks the response body, so a null body reaches
 * onResponse unchanged. Failures are forwarded as they arrive.
 */
package com.syvarix.chatroom.feature.mine.profile.model

import android.support.v4.util.ArrayMap
import com.britetix.androidlib.net.response.Callback
import com.britetix.androidlib.net.response.ResponseFailure
import com.syvarix.chatroom.model.bean.ProfileImageBean
import com.syvarix.chatroom.net.HttpUtils

/**
 * @class: ProfileEditModel
 * @description: 接口
 *
 */
object ProfileEditModel {
    /**
     * Endpoint for changes to photo, audio and video resources. Only updateProfileResource uses
     * it.
     */
    private const val EDIT_PROFILE_RESOURCE: String = "https://api.chatroom.example/chatroom/api/member/edit_meb_resource"
    private const val EDIT_PROFILE: String = "https://api.chatroom.example/chatroom/api/member/edit_meb_info"

    /**
     * 更新照片、音频、视频资源
     */
    fun updateProfileResource(
        params: ArrayMap<String, Any>,
        responseCallback: Callback<ProfileImageBean>
    ) {
        HttpUtils.getInstance()
            .doPost(EDIT_PROFILE_RESOURCE, params, object : Callback<ProfileImageBean?> {
                override fun onResponse(response: ProfileImageBean?) {
                    responseCallback.onResponse(response)
                }

                override fun onFailure(response: ResponseFailure?) {
                    responseCallback.onFailure(response)
                }
            })
    }

    /**
     * 修改资料界面保存信息
     */
    fun updateProfileData(params: ArrayMap<String, Any>, responseCallback: Callback<Any>) {
        // Uses the same relay pattern as updateProfileResource, but the result type is Any, so the
        // caller receives whatever the edit endpoint returns.
        HttpUtils.getInstance()
            .doPost(EDIT_PROFILE, params, object : Callback<Any?> {
                override fun onResponse(response: Any?) {
                    responseCallback.onResponse(response)
                }

                override fun onFailure(response: ResponseFailure?) {
                    responseCallback.onFailure(response)
                }
            })
    }
}
