/*
 * A list row carrying a mutable title; its item type is always 1, whatever type holds.
 */
package com.syvarix.chatroom.feature.room.model.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

class FlowHeaderBean(var title: String, val type: Int) : MultiItemEntity {

    override fun getItemType(): Int {
        return 1
    }
}
