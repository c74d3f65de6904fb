package com.syvarix.chatroom.feature.mine.wallet.detail.adapter

import android.view.View
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.britetix.androidlib.eventbus.EventBusManager
import com.syvarix.chatroom.R
import com.syvarix.chatroom.feature.mine.wallet.detail.model.bean.DetailPopBean

/**
 * Single-choice list. selectedPosition, not the beans, decides which row is selected, and it
 * starts at the first row.
 */
class MyDetailAdapter(data: List<DetailPopBean>?) : BaseQuickAdapter<DetailPopBean, BaseViewHolder>(R.layout.item_details, data) {


    //选中的position
    private var selectedPosition: Int = 0

    override fun convert(helper: BaseViewHolder?, item: DetailPopBean?) {
        if (helper != null && item != null) {
            helper?.setText(R.id.tv_details, item.title)           //设置文本
            helper?.setImageDrawable(R.id.iv_header, item.icon)
            //内容View
            val contentView=helper?.getView<View>(R.id.ll_view)
            //选中View 设置选中状态
            val selectedView=helper?.getView<ImageView>(R.id.iv_go)

            // Recomputed on every bind, so isSelected on each bean follows selectedPosition.
            item.setSelected(helper.layoutPosition==selectedPosition)

            if (item.isSelected()){
                //选中状态
                selectedView?.visibility=View.VISIBLE

            }else{
                selectedView?.visibility=View.GONE
            }

            //设置点击事件
            contentView?.setOnClickListener {
                // Redraws all rows so the old row hides its marker and the new row shows it; the
                // tapped item is posted (posting on bind closed the popup as soon as it showed).
                selectedPosition = helper.layoutPosition
                EventBusManager.postEvent("DETAIL_EVENT_ITEM",item)
                this.notifyDataSetChanged()
            }


        }


    }


}
