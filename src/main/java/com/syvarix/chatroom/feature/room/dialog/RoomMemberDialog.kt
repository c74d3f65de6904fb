package com.syvarix.chatroom.feature.room.dialog

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView

import com.britetix.androidlib.util.ListUtils
import com.britetix.androidlib.util.ResourceUtils
import com.britetix.androidlib.util.toast.ToastHelper
import com.syvarix.chatroom.R
import com.syvarix.chatroom.dialog.BaseDialog
import com.syvarix.chatroom.feature.login.model.bean.UserInfo
import com.syvarix.chatroom.feature.room.adapter.RoomMemberAdapter
import com.syvarix.chatroom.feature.room.model.bean.RoomMemberBean
import com.syvarix.chatroom.feature.room.view.OnRoomOperatorListener
import com.syvarix.chatroom.widget.SwipeItemLayout

/**
 * Shows a searchable member list. Each edit to the search box sends a query to the listener, and
 * results reach the list only through updateData. Tapping an item child asks the listener to move
 * that member to the stored seat, then closes the dialog.
 */
class RoomMemberDialog(context: Context,
                       private val onRoomOperatorListener: OnRoomOperatorListener
) : BaseDialog(context), TextWatcher {

    private lateinit var mRecyclerView: RecyclerView
    private lateinit var mAdapter: RoomMemberAdapter
    private lateinit var mSearchEt: EditText
    private lateinit var mTitleTv: TextView
    /**
     * Seat index passed to onUpToMicro. It stays -1 until updateData supplies one, so a tap before
     * that sends -1.
     */
    private var mSeatNum = -1

    /**
     * The adapter is built over this list, which updateData clears and refills in place rather
     * than reassigning.
     */
    private val mData = ArrayList<RoomMemberBean>()

    init {
        setContentView(R.layout.dialog_room_member)
        // initView must run after setContentView, since every findViewById call needs the inflated
        // layout.
        initView()
    }

    private fun initView() {
        findViewById<View>(R.id.iv_close).setOnClickListener { dismiss() }
        initRecycleView()
    }

    private fun initRecycleView() {
        mTitleTv = findViewById(R.id.tv_title)
        mRecyclerView = findViewById(R.id.recycleView)
        mRecyclerView.addOnItemTouchListener(SwipeItemLayout.OnSwipeItemTouchListener(context))

        mAdapter = RoomMemberAdapter(1, mData)
         mRecyclerView.layoutManager = LinearLayoutManager(context).apply {
             orientation = LinearLayoutManager.VERTICAL
         }
        mRecyclerView.adapter = mAdapter
        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            UserInfo.getUserInfoOrNull()?.apply {
                // With no user info the self check is skipped and the tap goes through.
                if(mData[position].memberId == id) {
                    ToastHelper.showToast("不能抱自己上麦！")
                    return@setOnItemChildClickListener
                }
            }
            // Sends the tapped row's userName, not its memberId, with the seat from the latest
            // updateData.
            onRoomOperatorListener.onUpToMicro(mSeatNum, mData[position].userName)
            dismiss()
        }
        mAdapter.notifyDataSetChanged()
        mSearchEt = findViewById(R.id.et_search)
        mSearchEt.addTextChangedListener(this)
    }

    override fun afterTextChanged(s: Editable?) {
        // Fires on every edit, including clearing the box, which sends an empty query.
        onRoomOperatorListener.onSearchOnlineUser(s.toString())
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    /**
     * Returns this so calls can be chained. It relies on the views assigned during init.
     */
    fun updateData(data: ArrayList<RoomMemberBean>, seatNum: Int):RoomMemberDialog {
        mSeatNum = seatNum
        mData.clear()
        // An empty list leaves the dialog empty, and the title then shows 0.
        if(ListUtils.isNotEmpty(data)) {
            mData.addAll(data)
        }
        mRecyclerView.adapter = mAdapter
        mAdapter.notifyDataSetChanged()

        // The count is the size of mData after the copy, so five members show 5.
        mTitleTv.text = ResourceUtils.getStringWithArgs(R.string.room_online_user_title, mData.size)
        return this
    }
}
