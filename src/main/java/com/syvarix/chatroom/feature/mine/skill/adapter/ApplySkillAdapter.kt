/*
 * Fills a list widget with one row per SkillBean. Each row shows the skill's name, a circular icon
 * and a status label whose text and background follow the approval status. Inflated rows are
 * recycled, with an ApplySkillViewHolder kept in each row's tag so the child views are looked up
 * only once per inflated row.
 */
package com.syvarix.chatroom.feature.mine.skill.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter

import com.britetix.androidlib.util.ResourceUtils
import com.britetix.androidlib.util.imageloader.ImageLoadUtils
import com.syvarix.chatroom.R
import com.syvarix.chatroom.feature.mine.profile.model.bean.SkillApproveStatus
import com.syvarix.chatroom.feature.mine.profile.model.bean.SkillBean

class ApplySkillAdapter(private val context: Context, private val data: List<SkillBean>) : BaseAdapter() {

    override fun getItem(position: Int): Any {
        return data[position]
    }

    override fun getItemId(position: Int): Long {
        // Every position reports id 0, so ids cannot tell rows apart.
        return 0
    }

    override fun getCount(): Int {
        return data.size
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val view: View
        val holder: ApplySkillViewHolder
        // A row is inflated only when there is no recycled view. The holder stored in the tag lets
        // later calls reuse the looked-up child views.
        if (convertView == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_apply_skill, null)
            holder = ApplySkillViewHolder(view)
            view.tag = holder
        } else {
            view = convertView
            holder = view.tag as ApplySkillViewHolder
        }

        holder.mItemNameTv.text = data[position].skillName
        ImageLoadUtils.getInstance().loadCircle(holder.mItemIconIv, data[position].iconSrc)
        val status = data[position].status
        // status is an Int compared with enum ordinals, so the order of the SkillApproveStatus
        // constants decides the label. For example, a status equal to APPROVING's ordinal gets the
        // approving text and background.
        if (status == SkillApproveStatus.DEFAULT.ordinal) {
            // DEFAULT clears both the text and the background, since a recycled row may still show
            // an earlier row's label.
            holder.mItemStatusTv.text = ""
            holder.mItemStatusTv.setBackgroundResource(R.color.color_transparent)
        } else if (status == SkillApproveStatus.APPROVING.ordinal) {
            holder.mItemStatusTv.text = ResourceUtils.getString(R.string.status_approving)
            holder.mItemStatusTv.setBackgroundResource(R.drawable.sel_apply_skill_item_approving_bg)
        } else if (status == SkillApproveStatus.APPROVED.ordinal) {
            holder.mItemStatusTv.text = ResourceUtils.getString(R.string.status_approved)
            holder.mItemStatusTv.setBackgroundResource(R.drawable.sel_apply_skill_item_approved_bg)
        } else if (status == SkillApproveStatus.APPROVED_FAILED.ordinal || status == SkillApproveStatus.APPROVED_INVALIDATE.ordinal) {
            holder.mItemStatusTv.text = ResourceUtils.getString(R.string.status_approved_failed)
            holder.mItemStatusTv.setBackgroundResource(R.drawable.sel_apply_skill_item_approve_failed)
        }

        return view
    }
}
