/*
 * Presenter call that saves a profile's head image, nickname, birthday and sex.
 */
package com.syvarix.chatroom.feature.login.presenter

interface ISetAccountPresenter {
    fun setAccountInfo(headImg: String, nickName: String, birthday: String, sex: Int)
}
