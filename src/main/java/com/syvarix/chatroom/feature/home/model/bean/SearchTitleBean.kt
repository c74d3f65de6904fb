/*
 * Holds a search section title and type, and always reports item type 1.
 */
package com.syvarix.chatroom.feature.home.model.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

class SearchTitleBean(val title: String,val type: Int) : MultiItemEntity {
    override fun getItemType(): Int {
        return 1
    }
}
