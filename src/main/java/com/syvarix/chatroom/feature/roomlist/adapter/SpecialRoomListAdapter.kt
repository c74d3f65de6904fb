/*
 * Binds RoomBean items into the item_chat_room cell: room name, type name, online count and a
 * corner-rounded room image.
 */
package com.syvarix.chatroom.feature.roomlist.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.britetix.androidlib.util.imageloader.ImageLoadUtils
import com.syvarix.chatroom.R
import com.syvarix.chatroom.feature.room.model.bean.RoomBean

class SpecialRoomListAdapter constructor(data : List<RoomBean>?) : BaseQuickAdapter<RoomBean, BaseViewHolder>(R.layout.item_chat_room, data) {
    override fun convert(helper: BaseViewHolder?, item: RoomBean?) {
        // A null holder or item leaves the cell unbound.
        if(helper != null && item != null) {
            helper.setText(R.id.tv_name, item.roomName)
            helper.setText(R.id.tv_room_type, item.roomTypeName)
            // The count gets the 人 suffix, so 12 users online renders as "12人".
            helper.setText(R.id.tv_room_number, item.userOnlineNum.toString() + "人")
            ImageLoadUtils.getInstance().loadCorner(helper.getView<ImageView>(R.id.iv_room_photo), item.roomImg)
        }
    }

}
