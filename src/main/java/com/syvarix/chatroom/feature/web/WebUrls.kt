/*
 * Builds full web page addresses by appending a type or token to the fixed URLs, or by adding
 * query parameters to the room ranking page.
 */
package com.syvarix.chatroom.feature.web

import android.support.v4.util.ArrayMap

import com.britetix.androidlib.net.utils.Util

object WebUrls {

	fun getExplanationUrl(type: Int): String {
		return "${WebUrlCommon.EXPLANATION_URL}$type"
	}

	fun getRoomRankUrl(params: ArrayMap<String, Any>): String {
		return Util.composeParams(WebUrlCommon.ROOM_RANK_URL, params)
	}

	fun getCustomService(token: String): String {
		return "${WebUrlCommon.CUSTOM_SERVICE}$token"
	}
}
