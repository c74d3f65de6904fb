/*
 * Binds chat-room message items into a multi-type recycler list, choosing a row layout from each
 * item's type code and filling it from a ChatMsgBean. The init block registers one layout per type
 * code, and convert sends each bound item to a per-type update method. Because row views are
 * reused, those methods reset visibility, text and click listeners on every bind. Every tappable
 * name reports a user name to the OnMemberClickListener given at construction. Chat and enter-room
 * rows show role, VIP and noble badges, while seat and gift rows build their own summary text.
 */
package com.syvarix.chatroom.feature.room.adapter

import android.support.constraint.ConstraintLayout
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.britetix.androidlib.util.ResourceUtils
import com.britetix.androidlib.util.ViewHelper
import com.britetix.androidlib.util.imageloader.ImageLoadUtils
import com.syvarix.chatroom.R
import com.syvarix.chatroom.common.NobleRankCommon
import com.syvarix.chatroom.common.Role
import com.syvarix.chatroom.common.VipInfoCommon
import com.syvarix.chatroom.feature.room.dialog.OnMemberClickListener
import com.syvarix.chatroom.feature.room.model.bean.ChatMsgBean
import com.syvarix.chatroom.feature.room.model.bean.RoomMemberBean

/**
 * @description 聊天室消息列表
 */

class ChatMsgAdapter(data: ArrayList<MultiItemEntity>?, private val onMemberClickListener: OnMemberClickListener)
    : BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(data) {

    init {
        // 1: 系统消息, 5: 礼物, 3: 进房, 2: 聊天, 6: 上麦, 7: 下麦
        addItemType(1, R.layout.item_room_chat_system_item)
        addItemType(5, R.layout.item_room_chat_gift_item)
        addItemType(3, R.layout.item_room_enter_msg_item)
        addItemType(2, R.layout.item_room_chat_msg_item)
        // Types 6 and 7 share one layout. Their update methods differ only in where they read the
        // member and in the action text.
        addItemType(6, R.layout.item_room_common_msg_item)
        addItemType(7, R.layout.item_room_common_msg_item)

    }

    /**
     * Every item that reaches here must be non-null, because it is forced with !!. For the six
     * handled codes it must also be a ChatMsgBean, because of the unchecked cast. Any other type
     * code leaves the row unbound.
     */
    override fun convert(helper: BaseViewHolder?, item: MultiItemEntity?) {
        when (item!!.itemType) {
            5 -> {
                updateSendGiftMsg(helper!!, item as ChatMsgBean)
            }
            2 -> {
                updateChatMsg(helper!!, item as ChatMsgBean)
            }
            1 -> {
                updateSystemMsg(helper!!, item as ChatMsgBean)
            }
            6 -> {
                updateTakeSeat(helper!!, item as ChatMsgBean)
            }
            7 -> {
                updateLeaveSeat(helper!!, item as ChatMsgBean)
            }
            3 -> {
                updateEnterRoomMsg(helper!!, item as ChatMsgBean)
            }
        }
    }

    private fun updateSystemMsg(helper: BaseViewHolder, item: ChatMsgBean) {
        helper.setText(R.id.tv_content, item.msgContent)
    }

    private fun updateChatMsg(helper: BaseViewHolder, item: ChatMsgBean) {
        val tvContent = helper.getView<TextView>(R.id.tv_content)
        val tvRole = helper.getView<TextView>(R.id.tv_role)
        val tvVip = helper.getView<TextView>(R.id.tv_vip)
        val ivNobleRank = helper.getView<ImageView>(R.id.iv_noble_rank)
        // The noble icon's left margin is changed in place below. It sits 5dp from a visible role
        // tag, or flush at 0 when the tag is gone.
        val layoutParam = ivNobleRank.layoutParams as ConstraintLayout.LayoutParams

        //显示身份标识
        if (Role.isRoomOwner(item.role)) {
            tvRole.text = "房主"
            tvRole.visibility = View.VISIBLE
            layoutParam.leftMargin = ResourceUtils.getDimen(R.dimen.dp_5)
        } else if (Role.isRoomAdministrator(item.role)) {
            tvRole.text = "管理员"
            tvRole.visibility = View.VISIBLE
            layoutParam.leftMargin = ResourceUtils.getDimen(R.dimen.dp_5)
        } else {
            tvRole.visibility = View.GONE
            layoutParam.leftMargin = 0
        }

        // 是否是VIP,并显示VIP
        if (VipInfoCommon.isVip(item.vipInfo.level)) {
            tvVip.text = ResourceUtils.getStringWithArgs(R.string.vip_with_argument, item.vipInfo.level)
            tvVip.visibility = View.VISIBLE
        } else {
            tvVip.visibility = View.GONE
        }

        // 是否是贵族
        if (NobleRankCommon.isNoble(item.nobleRank.level)) {
            ImageLoadUtils.getInstance().load(ivNobleRank, item.nobleRank.medalSimpleImg)
            ivNobleRank.visibility = View.VISIBLE
        } else {
            ivNobleRank.visibility = View.GONE
        }

        // The two-space prefix is added only when at least one of role, noble or VIP is visible.
        // Senders with no badge start at the left edge.
        if (tvRole.visibility == View.VISIBLE ||
                ivNobleRank.visibility == View.VISIBLE ||
                tvVip.visibility == View.VISIBLE) {
            tvContent.text = "  " + item.senderName + "： " + item.msgContent
        } else {
            tvContent.text = item.senderName + "： " + item.msgContent
        }
        // The coloured span runs from 0 to the text length minus the message length, so it covers
        // the prefix, sender name and separator. For sender "Amy", message "hi" and one badge
        // shown, "  Amy： hi" has length 9, so characters 0 up to 7 are coloured.
        ViewHelper.setSpan(ViewHelper.Builder()
                .setTextView(tvContent)
                .setStart(0)
                .setEnd(tvContent.text.length - item.msgContent.length)
                .setTextColor(R.color.color_enable))

        // Tapping reports item.userName, not the displayed senderName.
        tvContent.setOnClickListener(View.OnClickListener {
            onMemberClickListener.onMemberClick(item.userName)
        })
    }

    private fun updateEnterRoomMsg(helper: BaseViewHolder, item: ChatMsgBean) {
        val tvNickName = helper.getView<TextView>(R.id.tv_nick_name)
        val tvVip = helper.getView<TextView>(R.id.tv_vip)
        val ivNobleRank = helper.getView<ImageView>(R.id.iv_noble_rank)

        // Role is read from memberRoom here, while the VIP and noble levels still come from the
        // item itself.
        tvNickName.setOnClickListener(View.OnClickListener {
            onMemberClickListener.onMemberClick(item.memberRoom.userName)
        })

        //显示昵称
        tvNickName.text = if (item.memberRoom.nickName.length > 6)
            "${item.memberRoom.nickName.subSequence(0, 3)}..." else item.memberRoom.nickName

        //显示身份标识
        val tvRole = helper.getView<TextView>(R.id.tv_role)
        when {
            Role.isRoomOwner(item.memberRoom.role) -> {
                tvRole.text = "房主"
                tvRole.visibility = View.VISIBLE
            }
            Role.isRoomAdministrator(item.memberRoom.role) -> {
                tvRole.text = "管理员"
                tvRole.visibility = View.VISIBLE
            }
            else -> tvRole.visibility = View.GONE
        }

        // 是否是VIP,并显示VIP
        if (VipInfoCommon.isVip(item.vipInfo.level)) {
            tvVip.text = ResourceUtils.getStringWithArgs(R.string.vip_with_argument, item.vipInfo.level)
            tvVip.visibility = View.VISIBLE
        } else {
            tvVip.visibility = View.GONE
        }

        // 是否是贵族
        if (NobleRankCommon.isNoble(item.nobleRank.level)) {
            ImageLoadUtils.getInstance().load(ivNobleRank, item.nobleRank.medalSimpleImg)
            ivNobleRank.visibility = View.VISIBLE
        } else {
            ivNobleRank.visibility = View.GONE
        }

    }

    private fun updateTakeSeat(helper: BaseViewHolder, item: ChatMsgBean) {
        val senderTv = helper.getView<TextView>(R.id.tv_sender)
        val tvVip = helper.getView<TextView>(R.id.tv_vip)
        val ivNobleRank = helper.getView<ImageView>(R.id.iv_noble_rank)

        // This layout is shared with leave-seat rows, so both badges are hidden explicitly on
        // every bind.
        tvVip.visibility = View.GONE
        ivNobleRank.visibility = View.GONE

        senderTv.text = item.memberRoom.nickName
        senderTv.setOnClickListener(View.OnClickListener {
            onMemberClickListener.onMemberClick(item.memberRoom.userName)
        })

        // The seat number comes from memberRoom.microNum; for example, microNum 3 yields "
        // 上了3号麦位".
        helper.setText(R.id.tv_content, "  上了" + item.memberRoom.microNum + "号麦位")
    }

    private fun updateLeaveSeat(helper: BaseViewHolder, item: ChatMsgBean) {
        val senderTv = helper.getView<TextView>(R.id.tv_sender)
        val tvVip = helper.getView<TextView>(R.id.tv_vip)
        val ivNobleRank = helper.getView<ImageView>(R.id.iv_noble_rank)

        tvVip.visibility = View.GONE
        ivNobleRank.visibility = View.GONE

        // Member data is read through memberRoomData here, whereas the take-seat row reads
        // item.memberRoom directly.
        senderTv.text = item.memberRoomData.memberRoom.nickName
        senderTv.setOnClickListener(View.OnClickListener {
            onMemberClickListener.onMemberClick(item.memberRoomData.memberRoom.userName)
        })

        helper.setText(R.id.tv_content, "  下了" + item.memberRoomData.memberRoom.microNum + "号麦位")
    }

    private fun updateSendGiftMsg(helper: BaseViewHolder, item: ChatMsgBean) {
        ImageLoadUtils.getInstance().load(helper.getView<ImageView>(R.id.iv_gift), item.giftPath)

        val senderTv = helper.getView<TextView>(R.id.tv_sender)
        val receiverTv = helper.getView<TextView>(R.id.tv_receiver)

        // The receiver listener is cleared first so a reused row never keeps a click target from
        // an earlier gift. Only the single-receiver branch sets a new one.
        receiverTv.setOnClickListener(null)
        // One receiver shows its nickname, truncated the same way as the sender's, and that
        // element is cast to RoomMemberBean. Exactly nine receivers show the fixed all-mic label.
        // Any other count, including zero, shows the number; for example, 3 gives "3位麦上用户".
        val receiverInfo = when {
            (item.receiverMember.size == 1) -> {
                receiverTv.setOnClickListener(View.OnClickListener {
                    onMemberClickListener.onMemberClick((item.receiverMember[0] as RoomMemberBean).userName)
                })
                if ((item.receiverMember[0] as RoomMemberBean).nickName.length > 6) {
                    "${(item.receiverMember[0] as RoomMemberBean).nickName.subSequence(0, 3)}..."
                } else {
                    (item.receiverMember[0] as RoomMemberBean).nickName
                }
            }
            (item.receiverMember.size == 9) -> {
                "全麦用户"
            }
            else -> {
                "${item.receiverMember.size}位麦上用户"
            }
        }

        senderTv.text =
                if (item.senderName.length > 6)
                    "${item.senderName.subSequence(0, 3)}..."
                else
                    item.senderName

        receiverTv.text = receiverInfo
        // The gift name and count are drawn as " 送了<name>" and "x<count>"; for example, a count of
        // 5 shows "x5".
        helper.setText(R.id.tv_gift_name, " 送了${item.giftName}")
        helper.setText(R.id.tv_gift_count, "x" + item.giftCount)

        // Tapping the sender reports item.userName, while the label shows the possibly truncated
        // senderName.
        senderTv.setOnClickListener(View.OnClickListener {
            onMemberClickListener.onMemberClick(item.userName)
        })
    }

}
