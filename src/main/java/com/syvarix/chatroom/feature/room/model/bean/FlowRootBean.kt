/*
 * A fixed-title list row whose item type is always 2, ignoring type.
 */
package com.syvarix.chatroom.feature.room.model.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

class FlowRootBean(val title: String, val type: Int) : MultiItemEntity {

    override fun getItemType(): Int {
        return 2
    }
}
