/*
 * Holds the name text, description text and icon views of one noble row, looked up once when the
 * row is inflated.
 */
package com.syvarix.chatroom.feature.mine.membercenter.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.syvarix.chatroom.R

class NobleViewHolder(view: View) {
    var mItemNameTv: TextView = view.findViewById(R.id.tv_name)
    var mItemDescribeTv: TextView = view.findViewById(R.id.tv_describe)

    var mItemIconIv: ImageView = view.findViewById(R.id.iv_icon)

}
