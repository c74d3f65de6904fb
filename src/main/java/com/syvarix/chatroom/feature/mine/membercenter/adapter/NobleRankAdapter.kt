/*
 * Supplies list rows for noble ranks. Each row shows the rank name, an opening price formatted
 * from openGold, and a circular medal image. Rows are recycled through a NobleViewHolder kept in
 * the view's tag. The row whose position equals selectedPosition gets a grey background. A change
 * to that field shows only after getView rebuilds the rows.
 */
package com.syvarix.chatroom.feature.mine.membercenter.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter

import com.britetix.androidlib.util.ResourceUtils
import com.britetix.androidlib.util.imageloader.ImageLoadUtils
import com.syvarix.chatroom.R
import com.syvarix.chatroom.feature.mine.membercenter.model.bean.NobleBean

class NobleRankAdapter(private val context: Context, private val data: List<NobleBean>) : BaseAdapter() {
    /**
     * 记录选中位置
     */
    var selectedPosition = 0

    override fun getView(position: Int, view: View?, parent: ViewGroup?): View {
        var convertView = view
        val holder: NobleViewHolder
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_noble_rank, null)
            holder = NobleViewHolder(convertView)
            convertView.tag = holder
        } else {
            holder = convertView.tag as NobleViewHolder
        }
        holder.mItemNameTv.text = data[position].name
        holder.mItemDescribeTv.text = ResourceUtils.getStringWithArgs(R.string.member_center_noble_price, data[position].openGold)
        // 加载圆形图片
        ImageLoadUtils.getInstance().loadCircle(holder.mItemIconIv, data[position].medalImg)

        if (selectedPosition == position) {
            convertView!!.setBackgroundColor(ResourceUtils.getColor(R.color.color_F2F2F2))
        } else {
            convertView!!.setBackgroundColor(ResourceUtils.getColor(R.color.transparent))
        }

        return convertView
    }

    override fun getItem(position: Int): Any {
        return data[position]
    }

    override fun getItemId(position: Int): Long {
        return 0
    }

    override fun getCount(): Int {
        return data.size
    }
}
