/*
 * Lists countdown choices for one seat, with every data entry in seconds. Each positive entry is a
 * preset that starts the countdown at once. Each zero or negative entry becomes an "输入" item that
 * opens a numeric editor. Both paths report seatNum and the seconds through onStartCountTime and
 * close the CountTimeDialog. Rows are recycled through a CountTimeViewHolder kept in the view tag.
 */
package com.syvarix.chatroom.feature.room.dialog.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter

import com.britetix.androidlib.util.ResourceUtils
import com.britetix.androidlib.util.StringUtils
import com.britetix.androidlib.util.toast.ToastHelper
import com.syvarix.chatroom.R
import com.syvarix.chatroom.feature.room.dialog.CountTimeDialog
import com.syvarix.chatroom.feature.room.view.OnRoomOperatorListener
import com.syvarix.chatroom.feature.room.widget.floatingeditor.EditorCallback
import com.syvarix.chatroom.feature.room.widget.floatingeditor.FloatingEditor

class CountTimeAdapter(private val dialog: CountTimeDialog, private val context: Context, private val seatNum: Int, private val onRoomOperatorListener: OnRoomOperatorListener, private val data: List<Int>)
    : BaseAdapter() {


    override fun getItem(position: Int): Any {
        return data[position]
    }

    override fun getItemId(position: Int): Long {
        // Every item id is 0, so ids cannot tell the entries apart.
        return 0
    }

    override fun getCount(): Int {
        return data.size
    }

    @SuppressLint("SetTextI18n")
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val view: View
        val holder: CountTimeViewHolder
        if (convertView == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_count_time, null)
            holder = CountTimeViewHolder(view)
            view.tag = holder
        } else {
            view = convertView
            holder = convertView.tag as CountTimeViewHolder
        }
        if (data[position] > 0) {
            // For example, 30 shows "30秒" and 90 shows "1分钟", because integer division drops the
            // remainder. A click still passes the full 90 seconds.
            if (data[position] < 60) {
                holder.mItemTimeTv.text = data[position].toString() + "秒"
            } else {
                holder.mItemTimeTv.text = (data[position] / 60).toString() + "分钟"
            }
            holder.mItemTimeTv.setTextColor(ResourceUtils.getColor(R.color.color_333333))
            // The listener is set again on each bind, so a recycled view acts for its current
            // position and not an earlier one.
            holder.mItemTimeTv.setOnClickListener {
                onRoomOperatorListener.onStartCountTime(seatNum, data[position].toLong())
                dialog.dismiss()
            }
        } else {
            holder.mItemTimeTv.text = "输入"
            holder.mItemTimeTv.setTextColor(ResourceUtils.getColor(R.color.color_999999))
            holder.mItemTimeTv.setOnClickListener {
                // The choice dialog closes before the editor opens, whether or not a value is
                // later submitted.
                dialog.dismiss()
                FloatingEditor.openNumEditor(context, "请输入倒计时间(秒)", 5, object : EditorCallback {
                    override fun onSubmit(s: String?) {
                        // Empty input is ignored, and nothing is started.
                        if (StringUtils.isNotEmpty(s)) {
                            val parseInt = Integer.parseInt(s)
                            // The limit is 86400 seconds, which is 24 hours. A larger value only
                            // shows a toast, and values up to the limit are passed on.
                            if (parseInt > 24 * 60 * 60) {
                                ToastHelper.showToast("倒计时时间不能超过24小时")
                            } else {
                                onRoomOperatorListener.onStartCountTime(seatNum, parseInt.toLong())
                            }
                        }
                    }
                })
            }
        }
        return view
    }
}
