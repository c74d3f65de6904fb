/*
 * Shows a list of price options as single-select tiles in a list view. Each row reuses its holder
 * through the view's tag and shows the item's full price text. It passes ViewHelper a span that
 * starts where priceStr ends, at text size 10, and styles the tile by the item's checked flag. The
 * selection lives in the shared PriceBean list, not in the adapter.
 */
package com.syvarix.chatroom.feature.mine.wallet.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter

import com.britetix.androidlib.util.ResourceUtils
import com.britetix.androidlib.util.ViewHelper
import com.syvarix.chatroom.R
import com.syvarix.chatroom.feature.mine.skill.adapter.WalletViewHolder
import com.syvarix.chatroom.feature.mine.wallet.model.bean.PriceBean

class WalletAdapter(private val context: Context, private val data: List<PriceBean>)
    : BaseAdapter() {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val view: View?
        val holder: WalletViewHolder
        if (convertView == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_wallet_price, null)
            holder = WalletViewHolder(view)
            view.tag = holder
        } else {
            view = convertView
            // The cast holds only for rows this adapter inflated, since those are the only ones
            // given a WalletViewHolder tag.
            holder = view.tag as WalletViewHolder
        }
        holder.mTextView.text = data[position].fullPriceStr
        val builder = ViewHelper.Builder()
                .setTextView(holder.mTextView)
                .setStart(data[position].priceStr.length)
                .setTextSize(10)
        if (data[position].isChecked) {
            holder.mTextView.setTextColor(ResourceUtils.getColor(R.color.color_white))
            holder.mTextView.setBackgroundResource(R.drawable.sel_wallet_price_selected_bg)
        } else {
            holder.mTextView.setTextColor(ResourceUtils.getColor(R.color.color_999999))
            holder.mTextView.setBackgroundResource(R.drawable.sel_wallet_price_bg)
            // Only unchecked tiles give the span its own color; on a checked tile the span sets no
            // color of its own.
            builder.setTextColor(R.color.color_enable)
        }
        ViewHelper.setSpan(builder)
        holder.mTextView.setOnClickListener {
            // Rewrites every item's flag, so exactly one stays checked; for example, tapping
            // position 2 of 4 leaves only item 2 checked, and the redraw restyles all tiles.
            for ((index, value) in data.withIndex()) {
                value.isChecked = (index == position)
            }
            notifyDataSetChanged()
        }
        return view!!
    }

    override fun getItem(position: Int): Any {
        return this.data[position]
    }

    override fun getItemId(position: Int): Long {
        return 0
    }

    override fun getCount(): Int {
        return this.data.size
    }
}
