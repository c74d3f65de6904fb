/*
 * Looks up a name TextView and an icon ImageView once from a row view, so callers can reuse them
 * without repeating findViewById.
 */
package com.syvarix.chatroom.feature.room.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.syvarix.chatroom.R

class RoomMemberViewHolder(view: View) {
  var mNameTv: TextView = view.findViewById(R.id.tv_name)
  var mIconIv: ImageView = view.findViewById(R.id.iv_icon)
}
