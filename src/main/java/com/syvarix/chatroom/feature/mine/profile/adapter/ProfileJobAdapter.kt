package com.syvarix.chatroom.feature.mine.profile.adapter

import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.britetix.androidlib.util.ResourceUtils
import com.syvarix.chatroom.R
import com.syvarix.chatroom.feature.mine.profile.model.bean.HobbyBean

/**
 * Single-choice list of jobs. Each row shows the name, with the enabled colour and a check icon at
 * the end when selected, or dark text and no icon otherwise. Tapping a row calls resetStatus on
 * every item, marks the tapped one selected and rebinds all rows.
 */
class ProfileJobAdapter(data: List<HobbyBean>?) :
    BaseQuickAdapter<HobbyBean, BaseViewHolder>(R.layout.item_profile_job, data) {

    override fun convert(helper: BaseViewHolder?, item: HobbyBean?) {
        val textView = helper!!.getView<TextView>(R.id.tv_item)
        textView.text = item!!.hobbyName

        if (item.isSelected) {
            textView.setTextColor(ResourceUtils.getColor(R.color.color_enable))
            // The check icon goes in the end slot, to the right of the text.
            textView.setCompoundDrawablesWithIntrinsicBounds(
                0,
                0, R.drawable.icon_selected, 0
            )
        } else {
            textView.setTextColor(ResourceUtils.getColor(R.color.color_333333))
            // Clears the icon explicitly, since the row's views may have shown a selected item
            // before.
            textView.setCompoundDrawablesWithIntrinsicBounds(
                0,
                0, 0, 0
            )
        }

        textView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Every item gets resetStatus before the tapped one is marked.
                // notifyDataSetChanged then rebinds all rows so their colour and icon follow
                // isSelected.
                for (hobby in data) {
                    hobby.resetStatus()
                }

                item.isSelected = true

                notifyDataSetChanged()
            }
        })

    }
}
