/*
 * Renders one gift transaction per row: the giver's and receiver's avatars and names, the gift
 * image, the count, the coin amount and the time. tradeType is compared with the companion
 * constants to choose the label between the two people: 邀 for type "4", and 送 for every other
 * type.
 */
package com.syvarix.chatroom.feature.room.adapter

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.britetix.androidlib.util.TimeUtils
import com.britetix.androidlib.util.imageloader.ImageLoadUtils
import com.syvarix.chatroom.R
import com.syvarix.chatroom.feature.room.model.bean.FlowDetailsResultBean
import com.syvarix.chatroom.widget.ProfilePhotoView

/**
 * 描述：礼物流水适配器
 */
class RoomFlowDetailsAdapter(date: MutableList<FlowDetailsResultBean>?) : BaseQuickAdapter<FlowDetailsResultBean, BaseViewHolder>(R.layout.item_flow_details, date) {
  override fun convert(helper: BaseViewHolder?, item: FlowDetailsResultBean?) {
    if (null != helper && null != item) {
      helper.getView<ProfilePhotoView>(R.id.iv_giver_a).loadPhoto(item.memberHeadImg, item.headFrameImg)
      helper.getView<ProfilePhotoView>(R.id.iv_giver_b).loadPhoto(item.receiveMemberHeadImg, item.headFrameImg)
      ImageLoadUtils.getInstance().load(helper.getView<ImageView>(R.id.iv_gift), item.giftImg)
      helper.setText(R.id.tv_giver_name_a, item.memberNickName)
      helper.setText(R.id.tv_giver_name_b, item.receiveMemberNickName)
      // Example: a giveNum of 3 shows " X 3".
      helper.setText(R.id.tv_gift_num, " X ${item.giveNum}")
      helper.setText(R.id.tv_money, "${item.tradeMoney}金币")
      // tradeDate is a numeric string that is parsed with toLong before formatting; a non-numeric
      // value throws NumberFormatException during binding.
      helper.setText(R.id.tv_gift_time, TimeUtils.parseTime(item.tradeDate.toLong(), "yyyy-MM-dd HH:mm:ss"))
      // Only types "2" and "4" set a label; any other trade type shows the layout's 送.
      when (item.tradeType) {
        // Every branch writes tv_send, so a recycled row never keeps the previous row's label;
        // type "2" and unknown types both give 送.
        TRADE_TYPE_Nick -> helper.setText(R.id.tv_send, TRADE_TYPE_NICK_NAME)
        TRADE_TYPE_RECEIVE -> helper.setText(R.id.tv_send, TRADE_TYPE_RECEIVE_NAME)
        else -> helper.setText(R.id.tv_send, TRADE_TYPE_NICK_NAME)
      }
    }
  }

  /**
   * These are trade-type codes, matched against tradeType as strings, together with the labels
   * shown for them.
   */
  companion object {
    const val TRADE_TYPE_Nick = "2"
    const val TRADE_TYPE_RECEIVE = "4"
    const val TRADE_TYPE_NICK_NAME = "送"
    const val TRADE_TYPE_RECEIVE_NAME = "邀"
  }
}
