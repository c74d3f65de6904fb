/*
 * Mirrors MemberRoom without isCloseMicro and isLockMicro, and uses rommId where MemberRoom has
 * roomId. Converting between them therefore needs explicit field mapping.
 */
package com.syvarix.chatroom.feature.mine.setting.model.bean

data class MemberRoomX(
    val age: Int,
    val createId: Int,
    val createTime: Long,
    val delFlag: Int,
    val id: Int,
    val isCloseHorn: Int,
    val isMicro: Int,
    val memberId: Int,
    val microNum: Int,
    val nickName: String,
    val role: Int,
    val rommId: Int,
    val sex: Int,
    val updateId: Int,
    val updateTime: Long
)
