/*
 * Collects shared string keys for a stored guide-page flag and login tokens, plus the app download
 * address.
 */
package com.syvarix.chatroom.common

object CommonStr {
    const val GUIDE_PAGES ="isShowGuidePages"
    const val OPENID = "openid"
    const val ACCESS_TOKEN = "access_token"

    const val APP_DOWNLOAD_URL = "https://files.example/app/android/app-release.apk"
}
