/*
 * Callback reporting which member was clicked, identified by user name.
 */
package com.syvarix.chatroom.feature.room.dialog

interface OnMemberClickListener {
    fun onMemberClick(userName: String)
}
