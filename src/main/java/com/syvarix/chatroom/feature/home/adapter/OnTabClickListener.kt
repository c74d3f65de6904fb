/*
 * Reports a tapped tab's skill id and its selected position.
 */
package com.syvarix.chatroom.feature.home.adapter

interface OnTabClickListener {

    fun onTabClick(skillId: Long, position: Int)
}
