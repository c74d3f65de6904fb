/*
 * Maps an action code and its string payload from a web page to a native screen launch. Each
 * action reads the payload in its own way: a plain number for the profile, nothing for the member
 * center and a JSON object for the guard list. Unknown codes do nothing.
 */
package com.syvarix.chatroom.feature.web

import android.content.Context

import com.britetix.androidlib.net.utils.parse.GsonUtil
import com.syvarix.chatroom.feature.mine.guard.view.GuardActivity
import com.syvarix.chatroom.feature.mine.membercenter.view.MemberCenterActivity
import com.syvarix.chatroom.feature.mine.profile.view.ProfileActivity
import com.syvarix.chatroom.feature.web.bean.BaseUserInfoBean

object H5ActionHandler {

	fun doH5Action(context: Context, action: Int, data: String) {
		when (action) {
			H5ActionCommon.OPEN_PROFILE_ACT -> {
				// A payload that is not a number, such as "abc", drops the request without opening
				// anything.
				val userId = data.toLongOrNull() ?: return
				ProfileActivity.startActivity(context, userId)
			}
			H5ActionCommon.OPEN_MEMBER_CENTER_ACT -> {
				MemberCenterActivity.startActivity(context)
			}
			H5ActionCommon.OPEN_GUARD_LIST_ACT -> {
				// If the JSON cannot be turned into a bean, the result is null and no screen is
				// opened.
				val bean = GsonUtil.convertJson2Bean<BaseUserInfoBean>(data, BaseUserInfoBean::class.java) ?: return
				GuardActivity.startActivity(context, bean.userId, bean.userName)
			}
		}
	}
}
