/*
 * Listener for a second-level skill row, receiving its switch widget, its owning group and that
 * skill.
 */
package com.syvarix.chatroom.feature.mine.skillmanage.adapter

import com.britetix.androidlib.widget.MySwitchButton
import com.syvarix.chatroom.feature.mine.skillmanage.model.bean.SkillManageBean

interface OnChildItemClickListener {
    fun onChildItemClick(switchButton: MySwitchButton,group: MultiCheckBean, bean: SkillManageBean)
}
