package com.syvarix.chatroom.feature.mine.profile.adapter

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.britetix.androidlib.util.ResourceUtils
import com.syvarix.chatroom.R
import com.syvarix.chatroom.feature.mine.profile.model.bean.HobbyBean
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter

/**
 * Tag adapter for a flow layout that inflates a new TextView for each hobby. A selected hobby gets
 * the enabled text colour and a selection background. An unselected one gets no background and
 * dark text.
 */
class ProfileHobbyAdapter(data: ArrayList<HobbyBean>) : TagAdapter<HobbyBean>(data) {


    override fun getView(parent: FlowLayout?, position: Int, t: HobbyBean?): View {
        val tvHobby: TextView =
            LayoutInflater.from(parent!!.context).inflate(R.layout.item_hobby, null) as TextView
        tvHobby.text = t!!.hobbyName

        if (t.isSelected) {
            tvHobby.setTextColor(ResourceUtils.getColor(R.color.color_enable))
            tvHobby.setBackgroundResource(R.drawable.sel_corner_hobby_bg)
        } else {
            // Removes any background the item layout defines, so only selected tags show one.
            tvHobby.background = null
            tvHobby.setTextColor(ResourceUtils.getColor(R.color.color_333333))
        }

        return tvHobby
    }
}
