/*
 * Shows skill tabs and keeps one selected index, which convert compares with each row's layout
 * position to set the tab's checked state. Tab taps go through onPageSelected, which refreshes the
 * old row and the new row and then stores the new index. After that, the listener receives the
 * skill id and the new index.
 */
package com.syvarix.chatroom.feature.home.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.syvarix.chatroom.R
import com.syvarix.chatroom.feature.home.model.bean.HomeSkillBean
import com.syvarix.chatroom.feature.home.widget.IndicatorTextView

class HomeSkillAdapter(data: List<HomeSkillBean>?, private val singleItemWidth: Int,
                       private val listener: OnTabClickListener) : BaseQuickAdapter<HomeSkillBean, BaseViewHolder>(R.layout.home_skill_tab, data) {
    /**
     * Starts at 0, so the first tab is checked before anything is selected.
     */
    private var mSelectedPosition: Int = 0

    override fun convert(helper: BaseViewHolder?, item: HomeSkillBean?) {
        if (helper != null && item != null) {
            val mRadioView = helper.getView<IndicatorTextView>(R.id.radio_view)
            mRadioView.text = item.skillTitle
            mRadioView.setChecked(mSelectedPosition == helper.layoutPosition)
            mRadioView.setOnClickListener {
                // The position is read when the tap happens, not when the row is bound, so it
                // stays correct after rows shift.
                onPageSelected(helper.layoutPosition)
                listener.onTabClick(item.skillId, mSelectedPosition)
            }
        }
    }

    /**
     * Rows are rebound on a later layout pass, after the new index is stored, so both the old row
     * and the new row see the updated selection.
     */
    fun onPageSelected(position: Int) {
        notifyItemChanged(mSelectedPosition)
        notifyItemChanged(position)
        mSelectedPosition = position
    }

}
