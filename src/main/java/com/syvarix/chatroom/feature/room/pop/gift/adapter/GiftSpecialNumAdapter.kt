/*
 * Lists preset gift quantities plus a final custom-entry row, and binds each one to either a
 * name-and-count layout or an input layout. getSpecialNumList builds the entries, convert renders
 * them, and getItemBean lets a click handler read the bean at a position. A count of 0 marks the
 * custom row.
 */
package com.syvarix.chatroom.feature.room.pop.gift.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.syvarix.chatroom.R
import com.syvarix.chatroom.feature.room.pop.gift.bean.GiftSpecialNumBean

class GiftSpecialNumAdapter(list: List<GiftSpecialNumBean>?) : BaseQuickAdapter<GiftSpecialNumBean, BaseViewHolder>(R.layout.item_gift_special_num, list) {


    companion object {

        /**
         * 全部的赠送数据
         */
        fun getSpecialNumList(): ArrayList<GiftSpecialNumBean> {
            // Each call builds a fresh list: seven presets in rising count order from 1 to 1314,
            // then the custom row.
            val giftSpecialNumList = ArrayList<GiftSpecialNumBean>()
            giftSpecialNumList.add(GiftSpecialNumBean("一心一意", 1))
            giftSpecialNumList.add(GiftSpecialNumBean("十全十美", 10))
            giftSpecialNumList.add(GiftSpecialNumBean("六六大顺", 66))
            giftSpecialNumList.add(GiftSpecialNumBean("长长久久", 99))
            giftSpecialNumList.add(GiftSpecialNumBean("要抱抱", 188))
            giftSpecialNumList.add(GiftSpecialNumBean("我爱你", 520))
            giftSpecialNumList.add(GiftSpecialNumBean("一生一世", 1314))
            // Count 0 makes convert treat this entry as the input row, so any other zero-count
            // entry would also render as an input.
            giftSpecialNumList.add(GiftSpecialNumBean("", 0))
            return giftSpecialNumList
        }
    }

    override fun convert(helper: BaseViewHolder?, item: GiftSpecialNumBean?) {
        helper?.let {
            item?.let {
                // setGone(id, true) makes a view visible. A zero count shows only the input view,
                // while a count such as 66 takes the else branch and shows its name and "66".
                if (it.count == 0) {//代表是输入
                    helper.setGone(R.id.tv_item_input, true)
                    helper.setGone(R.id.tv_item_name, false)
                    helper.setGone(R.id.tv_item_count, false)
                } else {//不是自定义的
                    helper.setText(R.id.tv_item_name, item.name)
                    helper.setText(R.id.tv_item_count, item.count.toString())
                    helper.setGone(R.id.tv_item_input, false)
                    helper.setGone(R.id.tv_item_name, true)
                    helper.setGone(R.id.tv_item_count, true)
                }

            }
        }

    }

    /**
     * Reads straight from the adapter data, so a position outside 0 until the item count throws
     * IndexOutOfBoundsException.
     */
    fun getItemBean(position: Int): GiftSpecialNumBean {
        return getData()[position]
    }
}
