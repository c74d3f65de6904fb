/*
 * Integer type codes appended to the explanation page URL to choose which page it shows.
 */
package com.syvarix.chatroom.feature.web

object ExplainType {

	const val REGISTER = 1
	const val SKILL = 2
	const val APP_SERVICE_COST = 3
	const val EXPECT_INCOMING = 4
	const val WALLET = 5
	const val ROOM_FLOW = 6
	const val VIP_LEVEL = 7
	const val NOBLE_RANK = 8
}
