/*
 * String constants naming filter category choices and an upload marker, so code elsewhere matches
 * against one shared set of values.
 */
package com.syvarix.chatroom.feature.home.common

/**
 * 游戏常量
 */
object FiltrateGameItem {

    const val CATE_CROY_ALL_GAMES = "FILTRATE_CATE_GORY_ALL"

    const val CATE_CROY_ALL_REARECTION = "FILTRATE_CATE_REARECTION_GORY_ALL"

    const val CATE_GROY = "FILTRATE_CATE_GROY_ENTERTAINMENT"

    const val CATE_GROY_GAMES = "FILTRATE_CATE_GROY_GAMES"

    const val CATE_FILTRATE_OVER_UPLOAD = "CATE_FILTRATE_OVER_UPLOAD"
}
