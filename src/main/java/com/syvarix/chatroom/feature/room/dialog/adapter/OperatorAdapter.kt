/*
 * Shows each OperatorBean as a row with an icon and a name. A tap on a row reports its
 * operatorType to OnOperatorItemClickListener. Rows are recycled through an OperatorViewHolder
 * kept in the view tag.
 */
package com.syvarix.chatroom.feature.room.dialog.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter

import com.syvarix.chatroom.R
import com.syvarix.chatroom.feature.room.dialog.adapter.bean.OperatorBean

class OperatorAdapter(private val context: Context, private val data: List<OperatorBean>, private val onOperatorItemClickListener: OnOperatorItemClickListener) : BaseAdapter() {

    override fun getCount(): Int {
        return data.size
    }

    override fun getItem(position: Int): Any {
        return data[position]
    }

    override fun getItemId(position: Int): Long {
        // Every item id is 0, so ids cannot tell the entries apart.
        return 0
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val v: View
        val holder: OperatorViewHolder
        if (convertView == null) {
            v = LayoutInflater.from(context).inflate(R.layout.item_room_operator, null)
            holder = OperatorViewHolder(v)
            v.tag = holder
        } else {
            v = convertView
            holder = convertView.tag as OperatorViewHolder
        }

        val item = data[position]
        holder.mNameTv.text = item.operatorName
        holder.mIconIv.setImageResource(item.operatorIcon)
        // The row's listener is replaced on each bind and captures the current item, so a recycled
        // row reports its new type.
        v.setOnClickListener {
            onOperatorItemClickListener.onOperatorItemClick(item.operatorType)
        }
        return v
    }

}
