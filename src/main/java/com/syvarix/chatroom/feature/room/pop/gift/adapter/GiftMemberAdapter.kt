/*
 * Binds each room member to a gift-recipient row: the background reflects whether the member is
 * checked, the name falls back to a placeholder, and the avatar loads as a circle. A null holder
 * or item is skipped, so that row's views keep whatever they last showed.
 */
package com.syvarix.chatroom.feature.room.pop.gift.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.britetix.androidlib.util.StringUtils
import com.britetix.androidlib.util.imageloader.ImageLoadUtils
import com.syvarix.chatroom.R
import com.syvarix.chatroom.feature.room.model.bean.RoomMemberBean

class GiftMemberAdapter(list: List<RoomMemberBean>?) : BaseQuickAdapter<RoomMemberBean, BaseViewHolder>(R.layout.item_gift_member, list) {

    override fun convert(helper: BaseViewHolder?, item: RoomMemberBean?) {
        helper?.let { holder ->
            item?.let { data ->
                holder.setBackgroundRes(R.id.view_background, if (data.isChecked) R.color.transparent else R.color.color_alpha_black_40)
                // When StringUtils reports the nickname as empty, the fixed placeholder text is
                // shown instead.
                if (StringUtils.isNotEmpty(data.nickName)) {
                    holder.setText(R.id.tv_nick_name, data.nickName)
                } else {
                    holder.setText(R.id.tv_nick_name, "昵称")
                }
                ImageLoadUtils.getInstance().loadCircle(holder.getView<ImageView>(R.id.iv_profile_photo), data.headImg)
            }
        }
    }

}
