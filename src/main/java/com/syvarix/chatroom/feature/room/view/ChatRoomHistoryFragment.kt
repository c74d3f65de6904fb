/*
 * Shows a room's history records for one day in a list and lets the user choose another day with a
 * date picker. When the view is inflated, the fragment creates the presenter and reads the room
 * from the "DATA" argument. It then formats the current day as yyyy-MM-dd and requests that day's
 * history. Picking a date sends the same request for the chosen day. The presenter answers through
 * onRequestHistoryDataSuccess, which rebuilds the list. The failure and wheat-history callbacks do
 * nothing.
 */
package com.syvarix.chatroom.feature.room.view

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.britetix.androidlib.fragment.BaseFragment
import com.britetix.androidlib.util.TimeUtils
import com.syvarix.chatroom.R
import com.syvarix.chatroom.feature.Navigator
import com.syvarix.chatroom.feature.room.ChatRoomFlowContract
import com.syvarix.chatroom.feature.room.adapter.ChatRoomHistoryAdapter
import com.syvarix.chatroom.feature.room.model.bean.FlowHistroyBean
import com.syvarix.chatroom.feature.room.model.bean.RoomBean
import com.syvarix.chatroom.feature.room.presenter.ChatRoomHistroyPresenter

import java.util.ArrayList
import java.util.Date

class ChatRoomHistoryFragment : BaseFragment(), View.OnClickListener, ChatRoomFlowContract.IHistroyView {

    private lateinit var mPresenter: ChatRoomFlowContract.IHistoryPresenter

    private lateinit var mRecyclerView: RecyclerView

    private lateinit var mAdapter: ChatRoomHistoryAdapter

    private lateinit var mCaleBt: Button

    /**
     * The day being shown, as yyyy-MM-dd text; it starts as the current day and is replaced by
     * each date picked.
     */
    private lateinit var dateTime: String

    private lateinit var mPvTime: TimePickerBuilder
    private lateinit var roomBean: RoomBean

    companion object {

        /**
         * onViewInflated expects the room under the "DATA" argument, so the fragment should be
         * created here.
         */
        fun newInstance(roomBean: RoomBean): ChatRoomHistoryFragment {
            return Navigator.wrapFragment(ChatRoomHistoryFragment::class.java, roomBean)
        }

    }

    override fun setContextView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.chat_room_history, container, false)
    }

    override fun onViewInflated(rootView: View) {
        mPresenter = ChatRoomHistroyPresenter(this)
        mRecyclerView = rootView.findViewById(R.id.auto_refresh)
        mCaleBt = rootView.findViewById(R.id.bt_cale)
        val date = Date(System.currentTimeMillis())
        mCaleBt.setOnClickListener(this)
        dateTime = TimeUtils.parseTime(date.time, "yyyy-MM-dd")
        val arguments = arguments
        if (arguments != null) {
            roomBean = arguments.getParcelable("DATA") as RoomBean
        }
        // The picked Date is formatted with the same pattern as the default day, so every request
        // sends the day in one format.
        mPvTime = TimePickerBuilder(activity, OnTimeSelectListener { date, v ->
            dateTime = TimeUtils.parseTime(date.time, "yyyy-MM-dd")
            mCaleBt.text = TimeUtils.parseTime(date.time, "yyyy-MM-dd")
            onRefreshAutoRares(dateTime, roomBean.getRoomNo())
        })
        // This first request needs roomBean to be set already, so the default day loads without
        // any user action.
        onRefreshAutoRares(dateTime, roomBean.getRoomNo())
    }

    override fun initData() {

    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // Each click builds a new picker from the stored builder.
            R.id.bt_cale -> mPvTime.build().show()
        }
    }

    override fun onRequestHistoryDataSuccess(response: ArrayList<FlowHistroyBean>) {
        // Each success sets a new layout manager and adapter, so the new day's records replace the
        // old list instead of being added to it.
        mRecyclerView.layoutManager = LinearLayoutManager(context)
        mAdapter = ChatRoomHistoryAdapter(response)
        mRecyclerView.adapter = mAdapter

    }

    override fun onRequestHistoryDataFailed(msg: String, code: Int) {

    }

    override fun onRequestWheatHistorySuccess(response: ArrayList<FlowHistroyBean>) {

    }

    override fun onRequetWheatHistoryFailure(msg: String, code: Int) {

    }

    /**
     * 按日期请求房间历史数据，并把日期显示在按钮上
     */
    private fun onRefreshAutoRares(dateTime: String, roomNo: String) {
        mPresenter.historyData(roomNo, dateTime)
        mCaleBt.text = dateTime
    }

}
