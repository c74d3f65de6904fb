/*
 * Holds the name, status and icon views of one skill row, found once in the inflated row so the
 * adapter can reuse them.
 */
package com.syvarix.chatroom.feature.mine.skill.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.syvarix.chatroom.R

class ApplySkillViewHolder(view: View) {
    var mItemNameTv: TextView
    var mItemStatusTv: TextView
    var mItemIconIv: ImageView

    init {
        mItemNameTv =  view.findViewById(R.id.tv_name)
        mItemStatusTv = view.findViewById(R.id.tv_status)
        mItemIconIv = view.findViewById(R.id.iv_icon)
    }
}
