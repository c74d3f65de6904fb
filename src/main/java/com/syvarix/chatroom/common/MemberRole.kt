/*
 * Codes for a room member's role, using the same values 1 to 3 that Role checks.
 */
package com.syvarix.chatroom.common

object MemberRole {
    const val CREATOR = 0x01
    const val ADMINISTRATOR = 0x02
    const val MEMBER = 0x03
}
