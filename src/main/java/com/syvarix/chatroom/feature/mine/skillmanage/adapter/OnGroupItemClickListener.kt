/*
 * Listener for a skill group row, receiving its switch widget and the group.
 */
package com.syvarix.chatroom.feature.mine.skillmanage.adapter

import com.britetix.androidlib.widget.MySwitchButton

interface OnGroupItemClickListener {
    fun onGroupItemClick(switchButton: MySwitchButton,group: MultiCheckBean)
}
