/*
 * Single-choice list of sort options: a stored position decides which row binds as selected, and a
 * tap moves it, redraws every row and posts the tapped bean as a filter event.
 */
package com.syvarix.chatroom.feature.home.adapter

import android.content.Context
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.britetix.androidlib.eventbus.EventBusManager
import com.britetix.androidlib.util.ResourceUtils
import com.syvarix.chatroom.R
import com.syvarix.chatroom.feature.home.event.FiltrateEvent
import com.syvarix.chatroom.feature.home.model.bean.FiltrateSortBean

class FiltrateSortRvAdapter(context: Context, data: MutableList<FiltrateSortBean>?)
    : BaseQuickAdapter<FiltrateSortBean, BaseViewHolder>(R.layout.item_profile_job, data) {

    private var selectedPosition: Int = 0   //选中的位置

    override fun convert(helper: BaseViewHolder?, item: FiltrateSortBean?) {
        val view = helper!!.getView<TextView>(R.id.tv_item)
        view.text = item!!.name
        // The bean's flag is derived from the stored position on every bind, so it follows
        // selectedPosition even for recycled rows.
        item.setSelected(helper.layoutPosition == selectedPosition)
        if (item.isSelected) {
            view.setTextColor(ResourceUtils.getColor(R.color.color_enable))
            view.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_select_red, 0)
        } else {
            view.setTextColor(ResourceUtils.getColor(R.color.color_999999))
            view.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
        }
        view.setOnClickListener {
            // Example: with row 0 selected, tapping row 2 sets the position to 2 and resets all
            // beans, and the full redraw shows only row 2 red with the check icon.
            selectedPosition = helper.layoutPosition
            for (bean in data) bean.resetStatus()
            item.setSelected(true)
            notifyDataSetChanged()
            EventBusManager.postEvent(FiltrateEvent.FILTRATE_EVENT_ITEM, item)
        }
    }
}
