/*
 * Renders one account-detail record per row. It shows the type name, trade name, time and the
 * amount followed by a coin suffix, and picks the icon and text colors by trade type.
 */
package com.syvarix.chatroom.feature.mine.wallet.detail.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.britetix.androidlib.util.ResourceUtils
import com.syvarix.chatroom.R
import com.syvarix.chatroom.feature.mine.wallet.detail.model.bean.AccountDetailListBean

class DetailListAdapter(data: List<AccountDetailListBean>?):BaseQuickAdapter<AccountDetailListBean,BaseViewHolder>(R.layout.item_detail_list, data) {
    override fun convert(helper: BaseViewHolder?, item: AccountDetailListBean?) {
       // Rows with a null helper or item are skipped, so their views keep whatever a previous
       // binding set.
       if (helper != null && item != null){
           helper?.setText(R.id.tv_get_detail_name,item?.tradeTypeName)        //交易类型
           helper?.setText(R.id.tv_detail_text,item?.tradeName)                //交易名称
           helper?.setText(R.id.tv_detail_date,item?.tradeTime)                       //交易时间
           // The amount is printed as it is, so a tradeMoney of 5 shows as the number 5 followed
           // by the suffix.
           helper?.setText(R.id.tv_detail_money,item?.tradeMoney.toString()+"币")                  //交易金额
           // Codes 0 to 7 each pick an icon, and any other tradeType keeps the row's default icon and
           // colors. Types 1, 2, 6 and 7 color the amount red, and 3 and 4 color it green.
           // Types 0 and 5 do not set the amount color here.
           helper?.setImageDrawable(R.id.iv_detail,ResourceUtils.getDrawable(R.drawable.icon_all_detail))
           // These resets run before the switch because row views get reused; without them, type 0
           // or an unlisted type could keep the icon and colors of a row bound there earlier.
           helper?.setTextColor(R.id.tv_get_detail_name,ResourceUtils.getColor(R.color.color_333333))
           helper?.setTextColor(R.id.tv_detail_money,ResourceUtils.getColor(R.color.color_333333))
           // A null tradeType matches no branch, so it keeps the defaults set just above.
           when(item?.tradeType){
               // This sets the same icon as the default, so type 0 renders exactly like an
               // unlisted type.
               0 ->  helper?.setImageDrawable(R.id.iv_detail,ResourceUtils.getDrawable(R.drawable.icon_all_detail))  //全部
               1 -> {
                   helper?.setImageDrawable(R.id.iv_detail,ResourceUtils.getDrawable(R.drawable.icon_rece_gifts_detail)) //打赏收益
                   helper?.setTextColor(R.id.tv_detail_money,ResourceUtils.getColor(R.color.color_E61717))
               }
               2 -> {
                   helper?.setImageDrawable(R.id.iv_detail,ResourceUtils.getDrawable(R.drawable.icon_send_gifts_detail))//送出打赏
                   helper?.setTextColor(R.id.tv_detail_money,ResourceUtils.getColor(R.color.color_E61717))
               }
               3 -> {
                   helper?.setImageDrawable(R.id.iv_detail,ResourceUtils.getDrawable(R.drawable.icon_be_invited_detail)) //被邀请
                   helper?.setTextColor(R.id.tv_detail_money,ResourceUtils.getColor(R.color.color_43E078))
               }
               4 -> {
                   helper?.setImageDrawable(R.id.iv_detail,ResourceUtils.getDrawable(R.drawable.icon_invitation_detail))//邀请他人
                   helper?.setTextColor(R.id.tv_detail_money,ResourceUtils.getColor(R.color.color_43E078))
               }
               5 -> {
                   helper?.setImageDrawable(R.id.iv_detail,ResourceUtils.getDrawable(R.drawable.icon_withdraw_detail))//提现
                   // Types 5, 6 and 7 grey the type name instead of leaving it at the default dark
                   // color.
                   helper?.setTextColor(R.id.tv_get_detail_name,ResourceUtils.getColor(R.color.color_black_ff999999))
               }
               6 -> {
                   helper?.setImageDrawable(R.id.iv_detail,ResourceUtils.getDrawable(R.drawable.icon_recharge_detail))//充值
                   helper?.setTextColor(R.id.tv_get_detail_name,ResourceUtils.getColor(R.color.color_black_ff999999))
                   helper?.setTextColor(R.id.tv_detail_money,ResourceUtils.getColor(R.color.color_E61717))
               }
               // Type 7 uses the same colors as type 6 and differs only in its icon.
               7 -> {
                   helper?.setImageDrawable(R.id.iv_detail,ResourceUtils.getDrawable(R.drawable.icon_refund_order_success))//打赏退款
                   helper?.setTextColor(R.id.tv_get_detail_name,ResourceUtils.getColor(R.color.color_black_ff999999))
                   helper?.setTextColor(R.id.tv_detail_money,ResourceUtils.getColor(R.color.color_E61717))
               }
           }
       }
    }


}
