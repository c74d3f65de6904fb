/*
 * OperatorAdapter reports the operatorType of a tapped row through this callback.
 */
package com.syvarix.chatroom.feature.room.dialog.adapter

interface OnOperatorItemClickListener {
    fun onOperatorItemClick(type: Int)
}
