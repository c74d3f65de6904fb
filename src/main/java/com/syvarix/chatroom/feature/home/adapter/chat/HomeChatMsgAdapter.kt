/*
 * Binds home-screen chat messages of several kinds into a recycler list, with one layout for each
 * numeric item type registered in init. convert fades the item four from the end. It then casts
 * the item to ChatMsgBean and routes it by type to a private BaseViewHolder extension that fills
 * that layout. Each binder sets badge visibility and click listeners again on every call, because
 * holders are reused across messages. Clicks on names go to the OnMemberClickListener given at
 * construction, carrying the user name of the member concerned.
 */
package com.syvarix.chatroom.feature.home.adapter.chat

import android.support.constraint.ConstraintLayout
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.animation.BaseAnimation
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

import java.util.ArrayList

/**
 * data may be null; it is handed to the base adapter as is.
 */
class HomeChatMsgAdapter(
        data: ArrayList<MultiItemEntity>?,
        private val onMemberClickListener: OnMemberClickListener)
    : BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(data) {

    /**
     * One instance serves every bind; it only supplies the animators for the row being faded.
     */
    private val alphaOutAnimation: BaseAnimation = AlphaOutAnimation()

    /**
     * Types 6 and 7 share one layout but are filled by different binders, which read the member
     * from different fields.
     */
    init {
        addItemType(1, R.layout.item_home_chat_system_item)
        addItemType(5, R.layout.item_home_chat_gift_item)
        addItemType(3, R.layout.item_home_enter_msg_item)
        addItemType(2, R.layout.item_home_chat_msg_item)
        addItemType(6, R.layout.item_home_common_msg_item)
        addItemType(7, R.layout.item_home_common_msg_item)

    }

    override fun convert(helper: BaseViewHolder?, item: MultiItemEntity?) {
        // 倒数第四条消息执行淡出动画
        if (helper != null && itemCount >= 4 && helper.layoutPosition == itemCount - 4) {
            val animators = alphaOutAnimation.getAnimators(helper.itemView)
            for (animator in animators) {
                startAnim(animator, helper.layoutPosition)
            }
        }

        // A null item is rejected before dispatch. A null helper is rejected only inside a
        // matching branch, so a null helper with an unlisted type passes silently.
        if (item == null) {
            throw NullPointerException()
        }

        // An item type not listed below falls through, and the holder's views are left untouched.
        when (item.itemType) {

            1 -> {
                // The cast throws ClassCastException if an entity of this type is not a
                // ChatMsgBean; the same holds in every branch below.
                val bean = item as ChatMsgBean
                helper?.updateSystemMsg(bean) ?: throw NullPointerException()
            }

            2 -> {
                val bean = item as ChatMsgBean
                helper?.updateChatMsg(bean) ?: throw NullPointerException()
            }

            3 -> {
                val bean = item as ChatMsgBean
                helper?.updateEnterRoomMsg(bean) ?: throw NullPointerException()
            }

            5 -> {
                val bean = item as ChatMsgBean
                helper?.updateSendGiftMsg(bean) ?: throw NullPointerException()
            }

            6 -> {
                val bean = item as ChatMsgBean
                helper?.updateTakeSeat(bean) ?: throw NullPointerException()
            }

            7 -> {
                val bean = item as ChatMsgBean
                helper?.updateLeaveSeat(bean) ?: throw NullPointerException()
            }
        }
    }

    /**
     * 系统消息
     */
    private fun BaseViewHolder.updateSystemMsg(item: ChatMsgBean) {
        // Forced to one line with a trailing ellipsis, so long system text never wraps the row.
        val contentView = getView<TextView>(R.id.tv_content)
        contentView.apply {
            isSingleLine = true
            ellipsize = TextUtils.TruncateAt.END
            text = item.msgContent
        }
    }

    /**
     * 公聊消息
     */
    private fun BaseViewHolder.updateChatMsg(item: ChatMsgBean) {
        val contentView = getView<TextView>(R.id.tv_content)
        val roleView = getView<TextView>(R.id.tv_role)
        val vipView = getView<TextView>(R.id.tv_vip)
        val nobleView = getView<ImageView>(R.id.iv_noble_rank)
        contentView.apply {
            isSingleLine = true
            ellipsize = TextUtils.TruncateAt.END
        }

        // 设置身份view
        val lp = nobleView.layoutParams as ConstraintLayout.LayoutParams
        // Every branch sets visibility and margin explicitly, so a reused holder never keeps the
        // badge of an earlier message. The noble icon sits dp_5 from the role badge only while
        // that badge shows.
        when {
            Role.isRoomOwner(item.role) -> {
                // 是房主
                roleView.text = "房主"
                lp.leftMargin = ResourceUtils.getDimen(R.dimen.dp_5)
                roleView.visibility = View.VISIBLE
            }
            Role.isRoomAdministrator(item.role) -> {
                // 是管理员
                roleView.text = "管理员"
                lp.leftMargin = ResourceUtils.getDimen(R.dimen.dp_5)
                roleView.visibility = View.VISIBLE
            }
            else -> {
                // 不是管理员
                lp.leftMargin = 0
                roleView.visibility = View.GONE
            }
        }

        // 设置vip view
        if (VipInfoCommon.isVip(item.vipInfo.level)) {
            vipView.text = ResourceUtils.getStringWithArgs(R.string.vip_with_argument, item.vipInfo.level)
            vipView.visibility = View.VISIBLE
        } else vipView.visibility = View.GONE

        // 设置贵族等级
        if (NobleRankCommon.isNoble(item.nobleRank.level)) {
            ImageLoadUtils.getInstance()
                    .load(nobleView, item.nobleRank.medalSimpleImg)
            nobleView.visibility = View.VISIBLE
        } else {
            nobleView.visibility = View.GONE
        }

        // Names longer than six characters keep their first three plus "...", so "Alexander"
        // becomes "Ale...". A six-character name is kept whole.
        val newNickName = if (item.senderName.length > 6)
            item.senderName.subSequence(0, 3).toString() + "..."
        else item.senderName

        // The three badges were set for this item just above, so these checks read current state.
        // When any badge shows, two leading spaces keep the text clear of it.
        when {
            roleView.visibility == View.VISIBLE -> {
                contentView.text = "  $newNickName： ${item.msgContent}"
            }
            nobleView.visibility == View.VISIBLE -> {
                contentView.text = "  $newNickName： ${item.msgContent}"
            }
            vipView.visibility == View.VISIBLE -> {
                contentView.text = "  $newNickName： ${item.msgContent}"
            }
            else -> {
                contentView.text = "$newNickName： ${item.msgContent}"
            }
        }

        // Colors everything before the message body, which is the name and colon. For name "Tom"
        // and body "hi" with a badge, the text "  Tom： hi" has length 9, so the span runs from 0
        // to 7.
        ViewHelper.setSpan(ViewHelper.Builder()
                .setTextView(contentView)
                .setStart(0)
                .setEnd(contentView.text.length - item.msgContent.length)
                .setTextColor(R.color.color_enable)
        )
        // Reports item.userName rather than the displayed senderName.
        contentView.setOnClickListener {
            onMemberClickListener.onMemberClick(item.userName)
        }
    }

    /**
     * 进入房间消息
     */
    private fun BaseViewHolder.updateEnterRoomMsg(item: ChatMsgBean) {
        val nameView = getView<TextView>(R.id.tv_nick_name)
        val vipView = getView<TextView>(R.id.tv_vip)
        val nobleView = getView<ImageView>(R.id.iv_noble_rank)
        // memberRoom must be non-null for this type, or each !! here throws NullPointerException.
        // The role comes from memberRoom, while the VIP and noble levels come from the message
        // itself.
        nameView.setOnClickListener {
            onMemberClickListener.onMemberClick(item.memberRoom!!.userName)
        }
        // Same truncation rule as chat messages: over six characters becomes the first three plus
        // "...".
        nameView.text = if (item.memberRoom!!.nickName.length > 6) item.memberRoom!!.nickName
                .subSequence(0, 3).toString() + "..."
        else item.memberRoom!!.nickName

        // 设置身份view
        val roleView = getView<TextView>(R.id.tv_role)
        when {
            Role.isRoomOwner(item.memberRoom!!.role) -> {
                // 是房主
                roleView.text = "房主"
                roleView.visibility = View.VISIBLE
            }

            Role.isRoomAdministrator(item.memberRoom!!.role) -> {
                // 是管理员
                roleView.text = "管理员"
                roleView.visibility = View.VISIBLE
            }

            else -> {
                // 不是管理员
                roleView.visibility = View.GONE
            }
        }

        // 设置vip view
        if (VipInfoCommon.isVip(item.vipInfo.level)) {
            vipView.text = ResourceUtils.getStringWithArgs(R.string.vip_with_argument, item.vipInfo.level)
            vipView.visibility = View.VISIBLE
        } else vipView.visibility = View.GONE

        // 设置贵族等级
        if (NobleRankCommon.isNoble(item.nobleRank.level)) {
            ImageLoadUtils.getInstance()
                    .load(nobleView, item.nobleRank.medalSimpleImg)
            nobleView.visibility = View.VISIBLE
        } else {
            nobleView.visibility = View.GONE
        }

    }

    /**
     * 上麦消息
     */
    private fun BaseViewHolder.updateTakeSeat(item: ChatMsgBean) {
        val sendView = getView<TextView>(R.id.tv_sender)
        // Unlike the chat and enter-room binders, this one shows the nickname untruncated.
        // memberRoom must be non-null here.
        sendView.text = item.memberRoom!!.nickName
        sendView.setOnClickListener {
            onMemberClickListener.onMemberClick(item.memberRoom!!.userName)
        }
        setText(R.id.tv_content, "  上了${item.memberRoom!!.microNum}号麦位")
    }

    /**
     * 下麦消息
     */
    private fun BaseViewHolder.updateLeaveSeat(item: ChatMsgBean) {
        val sendView = getView<TextView>(R.id.tv_sender)
        // Leave-seat messages hold the member one level deeper, under memberRoomData, and both
        // levels must be non-null.
        sendView.text = item.memberRoomData!!.memberRoom!!.nickName
        sendView.setOnClickListener {
            onMemberClickListener.onMemberClick(item.memberRoomData!!.memberRoom!!.userName)
        }
        setText(R.id.tv_content, "  下了${item.memberRoomData!!.memberRoom!!.microNum}号麦位")
    }

    /**
     * 送礼消息
     */
    private fun BaseViewHolder.updateSendGiftMsg(item: ChatMsgBean) {
        // The gift image is reloaded on every bind, so a reused holder shows this message's gift.
        val giftView = getView<ImageView>(R.id.iv_gift)
        ImageLoadUtils.getInstance().load(giftView, item.giftPath)

        val senderView = getView<TextView>(R.id.tv_sender)
        val receiverView = getView<TextView>(R.id.tv_receiver)
        // Cleared first because the holder may be reused. Only the single-receiver case below
        // installs a new listener, so group labels stay unclickable.
        receiverView.setOnClickListener(null)
        // receiverMember must be non-null. Exactly one receiver shows that member's nickname, and
        // exactly nine shows one fixed label. Any other count, including zero, shows the count
        // with a suffix; for example, 3 gives "3位麦上用户".
        val receiverStr: String = if (item.receiverMember!!.size == 1) {
            receiverView.setOnClickListener {
                onMemberClickListener.onMemberClick(item.receiverMember!![0].userName)
            }
            item.receiverMember!![0].nickName
        } else if (item.receiverMember!!.size == 9) {
            "全麦用户"
        } else {
            item.receiverMember!!.size.toString() + "位麦上用户"
        }

        senderView.text = item.senderName
        receiverView.text = receiverStr
        setText(R.id.tv_gift_name, " 送了${item.giftName}")
        setText(R.id.tv_gift_count, "x${item.giftCount}")

        // Replaced on every bind, so a reused holder never reports an earlier sender; it passes
        // item.userName, not the displayed senderName.
        senderView.setOnClickListener {
            onMemberClickListener.onMemberClick(item.userName)
        }
    }

}
