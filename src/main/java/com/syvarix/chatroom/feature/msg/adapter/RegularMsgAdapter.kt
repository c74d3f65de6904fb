/*
 * Binds each MemberBean to an item_msg conversation row showing the name, last message, formatted
 * update time, round avatar and unread badge. It also registers the delete button and the row
 * itself for the caller's child-click handling.
 */
package com.syvarix.chatroom.feature.msg.adapter

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.britetix.androidlib.util.TimeUtils
import com.britetix.androidlib.util.imageloader.ImageLoadUtils
import com.syvarix.chatroom.R
import com.syvarix.chatroom.model.bean.MemberBean

class RegularMsgAdapter(data: List<MemberBean>?) : BaseQuickAdapter<MemberBean, BaseViewHolder>(R.layout.item_msg, data) {

    override fun convert(helper: BaseViewHolder?, item: MemberBean?) {
        if(helper != null && item != null) {
            helper.addOnClickListener(R.id.btn_delete)
            helper.addOnClickListener(R.id.main)
            helper.setText(R.id.tv_name, item.nickName)
            helper.setText(R.id.tv_content, item.lastMsg)
            // The pattern MM-dd HH:mm gives the month, day, hour and minute, with no year.
            helper.setText(R.id.tv_time, TimeUtils.parseTime(item.updateTime, "MM-dd HH:mm"))
            // The badge is visible only when unreadCount is above zero, but its text is set either
            // way.
            helper.setGone(R.id.tv_count, item.unreadCount > 0)
            helper.setText(R.id.tv_count, "${item.unreadCount}")
            // The avatar is loaded as a circle, with icon_default_user passed as the default
            // image.
            ImageLoadUtils.getInstance().loadCircle(helper.getView<ImageView>(R.id.iv_photo), item.headImg,
                    R.drawable.icon_default_user)
        }
    }
}
