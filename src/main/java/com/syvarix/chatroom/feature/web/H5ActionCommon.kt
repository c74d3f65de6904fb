/*
 * Action codes a web page sends to ask the app to open native screens.
 */
package com.syvarix.chatroom.feature.web

object H5ActionCommon {

	//打开个人主页
	const val OPEN_PROFILE_ACT = 1
	//打开会员中心
	const val OPEN_MEMBER_CENTER_ACT = 2
	//打开守护列表页面
	const val OPEN_GUARD_LIST_ACT = 3
}
