/*
 * Base address and page URLs for the in-app web pages. The explanation and customer-service URLs
 * end with an open query parameter that callers complete.
 */
package com.syvarix.chatroom.feature.web

object WebUrlCommon {

	private const val APP_INSIDE_H5_URL = "https://static.voiceapp.example/appOutPages/"
	const val EXPLANATION_URL = "${APP_INSIDE_H5_URL}explainPages.html?type="
	/**
	 * This is the explanation URL with the noble-rank type already appended.
	 */
	const val MEMBER_CENTER_URL = "${APP_INSIDE_H5_URL}explainPages.html?type=${ExplainType.NOBLE_RANK}"
	const val ROOM_RANK_URL = "${APP_INSIDE_H5_URL}roomRankingList.html"
	const val CUSTOM_SERVICE = "${APP_INSIDE_H5_URL}customerService.html?token="
}
