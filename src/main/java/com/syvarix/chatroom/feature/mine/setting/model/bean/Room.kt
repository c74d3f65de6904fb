/*
 * Immutable value holder for one room record, keeping its creator, owner, image, numbers and
 * timestamps.
 */
package com.syvarix.chatroom.feature.mine.setting.model.bean

/**
 * As a data class, equality, hashCode and copy cover all thirteen constructor fields.
 */
data class Room(val createId: Int,
                val createTime: Long,
                val delFlag: Int,
                val id: Int,
                val isOpenScrn: Int,
                val rommType: Int,
                val roomImg: String,
                val roomNo: Int,
                val roomNum: Int,
                val roomOwner: Int,
                val roomOwnerName: String,
                val updateId: Int,
                val updateTime: Long)
