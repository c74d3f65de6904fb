/*
 * Shows the users queued for the microphone in a popup sized to half the screen width on both
 * sides. onCreateContentView inflates the layout, and initView wires a RecyclerView to an adapter
 * backed by mData. Callers then push the queue through addWaiter or addWaiters, which change that
 * same list and notify the adapter. Taps are forwarded to OnRoomOperatorListener, and the popup
 * then closes. updateRole, addWaiter, addWaiters and getTotalWaiters read lateinit fields, so they
 * need the content view to have been created first.
 */
package com.syvarix.chatroom.feature.room.dialog

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView

import com.britetix.androidlib.util.ScreenUtils
import com.syvarix.chatroom.R
import com.syvarix.chatroom.common.Role
import com.syvarix.chatroom.feature.room.adapter.WaiterMicroAdapter
import com.syvarix.chatroom.feature.room.model.bean.RoomMemberBean
import com.syvarix.chatroom.feature.room.view.OnRoomOperatorListener
import com.syvarix.chatroom.widget.DividerItemDecoration

import razerdp.basepopup.BasePopupWindow

/**
 * @description 显示排麦的人
 */
class WaitingMicroDialog(context: Context, private val onRoomOperatorListener: OnRoomOperatorListener) :
        BasePopupWindow(context, ScreenUtils.getScreenWidth()/2,ScreenUtils.getScreenWidth()/2) {


    private lateinit var mAdapter: WaiterMicroAdapter
    private lateinit var mData: ArrayList<RoomMemberBean>

    private lateinit var mWaitersRv: RecyclerView
    private lateinit var mCancelWaitTv: TextView


    override fun onCreateContentView(): View {
        val view = createPopupById(R.layout.layout_waiting_micro)
        return initView(view)
    }


    private fun initView(rootView: View): View {
        mData = ArrayList()
        // The adapter is given mData itself, so the add and clear calls below reach it once it is
        // notified.
        mAdapter = WaiterMicroAdapter(mData)
        mWaitersRv = rootView.findViewById(R.id.rv_waiters)
        mCancelWaitTv = rootView.findViewById(R.id.tv_cancel_wait)
        mWaitersRv.addItemDecoration(DividerItemDecoration(context))
        mWaitersRv.layoutManager = LinearLayoutManager(context)
        mWaitersRv.adapter = mAdapter

        rootView.findViewById<View>(R.id.tv_waiters_title).setOnClickListener {
            dismiss()
        }
        mCancelWaitTv.setOnClickListener {
            onRoomOperatorListener.cancelApply()
            dismiss()
        }


        // Takes the waiter at the tapped row and passes -1 with that waiter's userName to
        // onUpToMicro.
        mAdapter.setOnItemChildClickListener { _, _, position ->
            val deleteData = mData[position]
            onRoomOperatorListener.onUpToMicro(-1, deleteData.userName)
            dismiss()
        }
        return rootView
    }

    fun updateRole(role: Int) {
        mAdapter.updateRole(role)

        // The cancel-wait action is shown only for roles that Role.isRoomAudience accepts.
        mCancelWaitTv.visibility = if (Role.isRoomAudience(role)) View.VISIBLE else View.GONE
    }


    /**
     * 新增排麦用户
     */
    fun addWaiter(member: RoomMemberBean) {
        mData.add(member)
        updateWaiters()
    }

    /**
     * 全部更新
     */
    fun addWaiters(members: List<RoomMemberBean>) {
        // Replaces the queue rather than appending to it, so an empty list empties the popup.
        mData.clear()
        mData.addAll(members)
        updateWaiters()
    }


    private fun updateWaiters() {
        mAdapter.notifyDataSetChanged()
    }


    fun getTotalWaiters(): Int {
        return mData.size
    }

}
