/*
 * Immutable record of one member in a room. As a data class, it gets equals, hashCode, copy and
 * toString over all seventeen fields.
 */
package com.syvarix.chatroom.feature.mine.setting.model.bean

data class MemberRoom(
    val age: Int,
    val createId: Int,
    val createTime: Long,
    val delFlag: Int,
    val id: Int,
    val isCloseHorn: Int,
    val isCloseMicro: Int,
    val isLockMicro: Int,
    val isMicro: Int,
    val memberId: Int,
    val microNum: Int,
    val nickName: String,
    val role: Int,
    val roomId: Int,
    val sex: Int,
    val updateId: Int,
    val updateTime: Long
)
