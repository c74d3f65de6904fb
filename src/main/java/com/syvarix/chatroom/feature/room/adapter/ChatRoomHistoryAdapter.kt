/*
 * Binds the chat room's operation-history list, using one fixed row layout per FlowHistroyBean.
 * Each row shows who performed the operation and on whom, the remark coloured by operateType, the
 * formatted update time and both avatars.
 */
package com.syvarix.chatroom.feature.room.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.britetix.androidlib.util.ResourceUtils
import com.britetix.androidlib.util.TimeUtils
import com.syvarix.chatroom.R
import com.syvarix.chatroom.feature.room.model.bean.FlowHistroyBean
import com.syvarix.chatroom.widget.ProfilePhotoView

/**
 * The list passed in as date becomes the adapter's data for its single row layout.
 */
class ChatRoomHistoryAdapter(date: MutableList<FlowHistroyBean>?) : BaseQuickAdapter
<FlowHistroyBean, BaseViewHolder>(R.layout.item_room_chat_history, date) {


    override fun convert(helper: BaseViewHolder?, item: FlowHistroyBean?) {
        // A null holder or item leaves the row untouched instead of throwing.
        if (helper != null && item != null) {
            helper.setText(R.id.tv_nick_name, item.createrNickName)
            helper.setText(R.id.tv_receive_nick, item.nickName)
            helper.setText(R.id.tv_type, item.remark)
            // 按操作类型设置文字颜色
            when (item.operateType) {
                // Types 1 and 2 each get their own colour, and 6 and 7 share one. Every other code
                // falls back to color_666666, so a reused row never keeps an earlier colour.
                1 -> {
                    helper.setTextColor(R.id.tv_type, ResourceUtils.getColor(R.color.color_red_e51717))
                }
                2 -> {
                    helper.setTextColor(R.id.tv_type, ResourceUtils.getColor(R.color.color_49BAF2))
                }
                6 -> {
                    helper.setTextColor(R.id.tv_type, ResourceUtils.getColor(R.color.color_F25749))
                }
                7 -> {
                    helper.setTextColor(R.id.tv_type, ResourceUtils.getColor(R.color.color_F25749))
                }
                else -> {
                    helper.setTextColor(R.id.tv_type, ResourceUtils.getColor(R.color.color_666666))
                }
            }
            // updateTime is shown as month-day and hour:minute, with no year.
            helper.setText(R.id.tv_date, TimeUtils.parseTime(item.updateTime, "MM-dd HH:mm"))
            // Both avatars use the same item.headFrameImg frame, while each uses its own head
            // image.
            helper.getView<ProfilePhotoView>(R.id.iv_nick).loadPhoto(item.createrHeadImg, item.headFrameImg)
            helper.getView<ProfilePhotoView>(R.id.iv_receive_nick).loadPhoto(item.headImg, item.headFrameImg)
        }
    }

}
