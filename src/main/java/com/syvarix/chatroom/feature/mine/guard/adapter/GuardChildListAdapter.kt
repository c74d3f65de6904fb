/*
 * Lists guard options as rows with a single selection tracked by position. Each bind fills in the
 * photo, name and gold price, then marks the item selected if its row position equals
 * selectedPosition. The selected row gets the highlighted background and is posted on the event
 * bus as "GUARDEVENT_GUARD_PAY". A tap stores the new position, resets every item and calls
 * notifyDataSetChanged, so the rebind redraws the backgrounds and posts the selected item again.
 */
package com.syvarix.chatroom.feature.mine.guard.adapter

import android.support.constraint.ConstraintLayout
import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.britetix.androidlib.eventbus.EventBusManager
import com.britetix.androidlib.util.ResourceUtils
import com.syvarix.chatroom.R
import com.syvarix.chatroom.feature.mine.guard.model.bean.MyGuardListBeanChild
import com.syvarix.chatroom.widget.ProfilePhotoView

/**
 * @FileName: com.syvarix.chatroom.feature.mine.guard.adapter.GuardChildListAdapter.kt
 */
class GuardChildListAdapter(data: List<MyGuardListBeanChild>) : BaseQuickAdapter<MyGuardListBeanChild, BaseViewHolder>(R.layout.item_guard_child_layout, data) {
    /**
     * Holds the row view from the latest convert call; the click listener is attached to it at the
     * end of that same call.
     */
    private lateinit var mItemView: View
    /**
     * Starts at 0, so the first row is selected before any tap.
     */
    private var selectedPosition: Int = 0

    override fun convert(helper: BaseViewHolder?, item: MyGuardListBeanChild?) {
        item?.let {
            helper?.let {
                mItemView = helper.getView(R.id.csl_item)
                helper.getView<ProfilePhotoView>(R.id.iv_pop_header).loadPhoto(item.guardImg, "${item.guardLevel}")
                helper.setText(R.id.tv_guard_name, item.guardName)
                // For example, guardGold 100 is shown as "100" followed by the guard_gold string.
                helper.setText(R.id.tv_guard_child_money, item.guardGold.toString() + ResourceUtils.getString(R.string.guard_gold))
            }
        }
        item?.let {
            // isSelect is recomputed from the position on every bind, so a flag set by a tap holds
            // only until the next rebind.
            item.isSelect = helper?.layoutPosition == selectedPosition
        }
        item?.let {
            if (item.isSelect) {
                // This event is posted each time the selected row is bound, not only when a row is
                // tapped.
                EventBusManager.postEvent("GUARDEVENT_GUARD_PAY", item)
                helper?.getView<ConstraintLayout>(R.id.csl_item)?.background = ResourceUtils.getDrawable(R.drawable.chat_room_item_guard_select_yse_bg)
            } else {
                helper?.getView<ConstraintLayout>(R.id.csl_item)?.background = ResourceUtils.getDrawable(R.drawable.chat_room_item_guard_select_np_bg)
            }
        }
        mItemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                helper?.let {
                    selectedPosition = helper.layoutPosition
                }
                // Every item in data is reset before the tapped item is flagged.
                for (guardChild in data) {
                    guardChild.resetStates()
                }
                item?.let {
                    item.isSelect = true
                }
                // A full refresh rebinds all rows, removing the old highlight and applying the new
                // one.
                notifyDataSetChanged()
            }
        })
    }
}
