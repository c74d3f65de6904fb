package com.syvarix.chatroom.feature.mine.skill.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.support.v4.util.ArrayMap
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter

import com.syvarix.chatroom.feature.room.model.bean.RoomMemberBean
import com.syvarix.chatroom.feature.room.widget.RoomSeatView

/**
 * Keeps its own seat views by position instead of reusing convertView.
 */
class SeatAdapter(private val context: Context, private val data: List<RoomMemberBean>) : BaseAdapter() {

    companion object {
        const val MAX_ITEMS = 8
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

    private val itemViews: ArrayMap<Int, RoomSeatView> = ArrayMap()

    @SuppressLint("ViewHolder")
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // Until MAX_ITEMS (8) views are stored, a position without a view gets a new RoomSeatView.
        // After that only positions already stored can be served, and any other position throws on
        // !!.
        if (itemViews.size < MAX_ITEMS && itemViews[position] == null) {
            itemViews[position] = RoomSeatView(context)
        }
        val view = itemViews[position]!!
        view.setSeatData(data[position])
        return view
    }


    /**
     * Like getSeatView, this needs getView to have run for this position first.
     */
    fun getSeatImageView(position: Int): View {
        return itemViews[position]!!.imageView
    }

    fun getSeatView(position: Int): RoomSeatView {
        return itemViews[position]!!
    }

    /**
     * 说话动画
     * @param position Int
     */
    fun startSpeakingAnimation(position: Int) {
        val view = itemViews[position]
        view?.startSpeakingAnimation()
    }

    /**
     * 开始倒计时
     * @param position Int
     * @param countDownSurplusTime Long  剩余时长
     */
    fun startCountTime(position: Int, countDownSurplusTime: Long) {
        // The bean is updated first, and the view's timer starts from that stored value. If no
        // view exists yet, only the bean changes.
        data[position].countDownSurplusTime = countDownSurplusTime
        val view = itemViews[position]
        view?.startCountTime(data[position].countDownSurplusTime )
    }

    /**
     * 停止倒计时
     * @param position Int
     */
    fun stopCountTime(position: Int) {
        val view = itemViews[position]
        view?.stopCountTime()
    }

}
