/*
 * Fills each transaction row with its time, name, type name and amount. The amount is colored red
 * when it is negative and green otherwise, so a zero amount shows green. A null item leaves the
 * row untouched.
 */
package com.syvarix.chatroom.feature.mine.wallet.adapter

import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.britetix.androidlib.util.ResourceUtils
import com.syvarix.chatroom.R
import com.syvarix.chatroom.feature.mine.wallet.detail.model.bean.AccountDetailListBean as DealDetail

class WalletDealDetailAdapter(data:List<DealDetail>?):BaseQuickAdapter<DealDetail,BaseViewHolder>(R.layout.item_wallet_deal_detail,data){
    override fun convert(helper: BaseViewHolder?, item: DealDetail?) {
        item?.run {
            helper?.setText(R.id.tv_time,tradeTime)
            helper?.setText(R.id.tv_name,tradeName)
            helper?.setText(R.id.tv_type,tradeTypeName)
            val tvMoney=helper?.getView<TextView>(R.id.tv_money)
            // The amount is shown through toString alone, with no unit or sign formatting added.
            tvMoney?.text = tradeMoney.toString()
            if (tradeMoney<0){
                tvMoney?.setTextColor(ResourceUtils.getColor(R.color.color_E61717))
            }else{
                tvMoney?.setTextColor(ResourceUtils.getColor(R.color.color_GREEN))
            }
        }
    }
}
