/*
 * Supplies list rows that show each noble privilege's name, description and circular icon, taken
 * from a fixed list given at construction. Rows are recycled: a new row is inflated only when the
 * list offers no old view. Its NobleViewHolder is stored in the view's tag, so later binds skip
 * the child lookups.
 */
package com.syvarix.chatroom.feature.mine.membercenter.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter

import com.britetix.androidlib.util.imageloader.ImageLoadUtils
import com.syvarix.chatroom.R
import com.syvarix.chatroom.feature.mine.membercenter.model.bean.PrivilegeBean

class NoblePrivilegeAdapter(private val context: Context, private val data: List<PrivilegeBean>) : BaseAdapter() {

    override fun getView(position: Int, view: View?, parent: ViewGroup?): View {
        var convertView = view
        val holder: NobleViewHolder
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_noble_privilege, null)
            holder = NobleViewHolder(convertView)
            convertView.tag = holder
        } else {
            // A reused view carries the holder that was stored when it was inflated in the branch
            // above.
            holder = convertView.tag as NobleViewHolder
        }
        holder.mItemNameTv.text = data[position].name
        holder.mItemDescribeTv.text = data[position].description
        // 加载圆形图片
        ImageLoadUtils.getInstance().loadCircle(holder.mItemIconIv, data[position].img)

        return convertView!!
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
