/*
 * Wraps the UserInfo that Gson reads from the response's "member" field.
 */
package com.syvarix.chatroom.feature.login.model

import com.google.gson.annotations.SerializedName
import com.syvarix.chatroom.feature.login.model.bean.UserInfo

data class UserBean(
        @SerializedName("member")
        var userInfo: UserInfo
)
