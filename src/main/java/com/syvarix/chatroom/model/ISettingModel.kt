/*
 * Declares a single operation, getOssToken, that returns no value.
 */
package com.syvarix.chatroom.model

interface ISettingModel {

    fun getOssToken()

}
