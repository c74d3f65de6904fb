/*
 * Lists past search strings. Tapping a row passes its text to the listener. Tapping the clear icon
 * removes that string from the list, stores what remains as JSON under KEY_SEARCH_LIST, refreshes
 * the list and tells the listener whether it is now empty.
 */
package com.syvarix.chatroom.feature.home.adapter

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.britetix.androidlib.net.utils.parse.GsonUtil
import com.britetix.androidlib.util.SPHelper
import com.syvarix.chatroom.R
import com.syvarix.chatroom.feature.home.view.SearchFragment

class SearchHistoryAdapter(data: List<String>?, val listener: SearchFragment.OnHistoryItemClickListener)
    : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_search_history, data) {
    override fun convert(helper: BaseViewHolder?, item: String?) {
        helper?.setText(R.id.tv_history_content, item ?: "")
        helper?.itemView?.setOnClickListener { listener.onClick(item!!) }
        helper?.getView<ImageView>(R.id.iv_search_clear)?.setOnClickListener {
            // Removes by value, so when the same string appears more than once, only the first
            // match is removed.
            data.remove(item)
            SPHelper.putString("KEY_SEARCH_LIST", GsonUtil.parse(data))
            notifyDataSetChanged()
            listener.onClear(data.size == 0)
        }
    }
}
