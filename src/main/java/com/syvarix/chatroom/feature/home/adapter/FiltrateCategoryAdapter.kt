/*
 * Lists skills for the category filter, one reusable row per skill showing its name, its circular
 * icon, and a status icon that appears only for checked skills.
 */
package com.syvarix.chatroom.feature.home.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter

import com.britetix.androidlib.util.imageloader.ImageLoadUtils
import com.syvarix.chatroom.R
import com.syvarix.chatroom.feature.home.data.FiltrateCategoryVolder
import com.syvarix.chatroom.feature.mine.profile.model.bean.SkillBean

class FiltrateCategoryAdapter(private val context: Context, private val data: List<SkillBean>) : BaseAdapter() {
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val volder: FiltrateCategoryVolder
        var view = convertView
        // A new row is inflated only when there is no recycled one, and its holder is kept in the
        // tag so later calls skip the view lookups.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_filtrate_category, null)
            volder = FiltrateCategoryVolder(view)
            view.tag = volder
        } else
            volder = view.tag as FiltrateCategoryVolder
        // Both branches set visibility because a recycled row keeps the state of the skill it last
        // showed.
        if (data[position].isChecked)
            volder.mItemStatusIv.visibility = View.VISIBLE
        else
            volder.mItemStatusIv.visibility = View.GONE
        volder.mItemNameTv.text = data[position].skillName
        ImageLoadUtils.getInstance().loadCircle(volder.mItemIconIv, data[position].iconSrc)
        return view!!
    }

    override fun getItem(position: Int): Any {
        return data[position]
    }

    override fun getItemId(position: Int): Long {
        return 0
    }

    override fun getCount(): Int {
        return data.size
    }
}
