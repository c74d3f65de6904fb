/*
 * Tests a role code against the owner, administrator and audience values, and supplies the owner
 * and administrator labels.
 */
package com.syvarix.chatroom.common

object Role {

    /**
     * These are private, so callers can compare only through the is-functions. A code outside 1 to
     * 3 makes all three of them return false.
     */
    private const val ROOM_OWNER = 1
    private const val ROOM_ADMINISTRATOR = 2
    private const val ROOM_AUDIENCE = 3

    fun isRoomOwner(role:Int):Boolean
    {
        return role == ROOM_OWNER
    }

    fun isRoomAudience(role:Int):Boolean
    {
        return role == ROOM_AUDIENCE
    }

    fun isRoomAdministrator(role:Int):Boolean
    {
        return role == ROOM_ADMINISTRATOR
    }


    const val ROOM_OWNER_STR = "房主"
    const val ROOM_ADMINISTRATOR_STR = "管理员"
}
