/*
 * Shows a flow-record list that mixes two row kinds chosen by itemType. Type 1 rows hold a
 * FlowHeaderBean whose title sits on a clickable button. Type 2 rows hold a RootBean showing a
 * date and a total in coins. The type picks both the layout registered in init and the cast used
 * in convert.
 */
package com.syvarix.chatroom.feature.room.adapter

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.britetix.androidlib.util.TimeUtils
import com.syvarix.chatroom.R
import com.syvarix.chatroom.feature.room.model.bean.FlowHeaderBean
import com.syvarix.chatroom.feature.roomlist.model.bean.RootBean

/**
 * 描述：流水记录适配器
 */
class RoomFlowAdapter(data: ArrayList<MultiItemEntity>?) : BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(data!!) {

  /**
   * The constructor needs a non-null list because of data!!. Each item's itemType must match its
   * class, or the cast in convert throws.
   */
  init {
    addItemType(1, R.layout.item_flow_statistc_header)
    addItemType(2, R.layout.item_flow_statistc_foot)
  }

  override fun convert(helper: BaseViewHolder?, item: MultiItemEntity?) {
    if (null != helper) {
      when (item!!.itemType) {
        1 -> {
          helper.setText(R.id.bt_cale, (item as FlowHeaderBean).title)
          helper.addOnClickListener(R.id.bt_cale)
        }
        2 -> {
          uploadRoot(helper, item as RootBean)
        }
      }
    }
  }

  /**
   * 显示流水日期和金额
   */
  private fun uploadRoot(helper: BaseViewHolder?, root: RootBean?) {
    // tradeDate is formatted as yyyy-MM-dd; a null root passes null as the text, and the money
    // line then reads "null金币".
    helper?.setText(R.id.tv_foot_cale, root?.let { TimeUtils.parseTime(it.tradeDate, "yyyy-MM-dd") })
    helper?.setText(R.id.tv_flow_money, "${root?.totalTradeMoney}金币")
  }
}
