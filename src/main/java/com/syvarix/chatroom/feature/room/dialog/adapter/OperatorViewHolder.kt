/*
 * Holds the name and icon views of an item_room_operator row so that OperatorAdapter can rebind
 * recycled rows without finding them again.
 */
package com.syvarix.chatroom.feature.room.dialog.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.syvarix.chatroom.R

class OperatorViewHolder(view: View) {
    var mNameTv: TextView = view.findViewById(R.id.tv_name)
    var mIconIv: ImageView = view.findViewById(R.id.iv_icon)
}
