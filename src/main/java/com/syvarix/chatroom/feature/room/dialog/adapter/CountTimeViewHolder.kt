/*
 * Holds the time label of an item_count_time row so that recycled rows can be rebound.
 */
package com.syvarix.chatroom.feature.room.dialog.adapter

import android.view.View
import android.widget.TextView

import com.syvarix.chatroom.R

class CountTimeViewHolder(view: View) {
    var mItemTimeTv: TextView = view.findViewById(R.id.tv_time)
}
