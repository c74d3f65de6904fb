/*
 * Supplies BaseQuickAdapter with the item_function row layout and a list of HomeEntryBean entries
 * for the home page's function items. Its convert writes no item data into the rows.
 */
package com.syvarix.chatroom.feature.home.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.syvarix.chatroom.R
import com.syvarix.chatroom.feature.home.model.bean.HomeEntryBean

/**
 * @Description  首页 - 功能item
 */
class HomeFunctionAdapter(data: MutableList<HomeEntryBean>?) : BaseQuickAdapter<HomeEntryBean, BaseViewHolder>(R.layout.item_function, data) {



    override fun convert(helper: BaseViewHolder?, item: HomeEntryBean?) {


    }
}
