/*
 * Lists the members waiting for a mic slot, numbered from 1 by position, with avatar and nickname.
 * The visibility of the up-to-mic button depends on the viewer's role, held in role. updateRole
 * stores a new role and rebinds all rows.
 */
package com.syvarix.chatroom.feature.room.adapter

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.britetix.androidlib.util.imageloader.ImageLoadUtils
import com.syvarix.chatroom.R
import com.syvarix.chatroom.common.Role
import com.syvarix.chatroom.feature.room.model.bean.RoomMemberBean

/**
 * 描述：排麦人列表适配器
 */
class WaiterMicroAdapter(data: List<RoomMemberBean>?) : BaseQuickAdapter<RoomMemberBean, BaseViewHolder>(R.layout.item_chat_room_waiter, data) {
  var role: Int = 0
  override fun convert(helper: BaseViewHolder?, item: RoomMemberBean?) {
    if (null != helper && null != item) {
      ImageLoadUtils.getInstance().loadCircle(helper.getView<ImageView>(R.id.iv_icon), item.headImg
              ?: "", R.drawable.icon_default_user)
      // Example: the row at layoutPosition 0 shows "1".
      helper.setText(R.id.tv_order, (helper.layoutPosition + 1).toString())
      helper.setText(R.id.tv_nick_name, item.nickName)
      helper.addOnClickListener(R.id.tv_up_to_micro)
      // The button is shown to anyone who is not an audience member, and its clicks arrive through
      // the item-child click callback.
      helper.setGone(R.id.tv_up_to_micro, !Role.isRoomAudience(role))
    }
  }

  fun updateRole(role: Int) {
    this.role = role
    // All rows are rebound because every row's button depends on role.
    notifyDataSetChanged()
  }
}
