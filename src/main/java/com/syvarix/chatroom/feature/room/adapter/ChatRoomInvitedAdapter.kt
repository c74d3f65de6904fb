/*
 * Binds each invitable Msg to a row showing the nickname, the id text built from the mine_id
 * string, a circular avatar and a checkbox. The checkbox mirrors the item's isChecked flag. A
 * click flips the flag on the model, rebinds that row, and then calls the OnItemChangedListener so
 * the fragment can react to the new selection.
 */
package com.syvarix.chatroom.feature.room.adapter

import android.widget.CheckBox
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.britetix.androidlib.util.ResourceUtils
import com.britetix.androidlib.util.imageloader.ImageLoadUtils
import com.syvarix.chatroom.R
import com.syvarix.chatroom.feature.msg.model.bean.Msg
import com.syvarix.chatroom.feature.room.view.ChatRoomInvitedFragment

/**
 * 描述：可以邀请嘉宾适配器
 */
class ChatRoomInvitedAdapter(data: List<Msg>?, private val listener: ChatRoomInvitedFragment.OnItemChangedListener) : BaseQuickAdapter<Msg, BaseViewHolder>(R.layout.item_chat_room_invite_list, data) {
  override fun convert(helper: BaseViewHolder?, item: Msg?) {
    if (null != helper && null != item) {
      helper.setText(R.id.tv_nick_name, item.nickName)
      helper.setText(R.id.tv_user_id, ResourceUtils.getStringWithArgs(R.string.mine_id, item.userName))
      ImageLoadUtils.getInstance().loadCircle(helper.getView<ImageView>(R.id.iv_profile_photo), item.headImg, R.drawable.icon_default_user)
      val checkBox = helper.getView<CheckBox>(R.id.cb_check)
      checkBox.isChecked = item.isChecked
      // The listener is replaced on every bind, so it always acts on the item that this recycled
      // holder currently shows.
      checkBox.setOnClickListener {
        // The model holds the selection rather than the view, and the rebind at layoutPosition
        // redraws the checkbox from that flag.
        item.isChecked = !item.isChecked
        notifyItemChanged(helper.layoutPosition)
        listener.onItemStatusChanged()
      }
    }
  }
}
