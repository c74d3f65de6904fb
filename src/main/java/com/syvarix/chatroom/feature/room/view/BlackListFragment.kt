/*
 * Shows a chat room's blacklist in a vertical list with swipeable rows, loaded once from
 * ChatRoomModel for the room number stored in the fragment arguments. onViewInflated binds the
 * adapter to the mData list, and initData later fills that list from the network. The remove
 * button calls deleteBlacker and drops the row once it succeeds. A tap on any other child view
 * opens that member's profile. After each load or removal, the empty tip is shown or hidden
 * according to mData.
 */
package com.syvarix.chatroom.feature.room.view

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.britetix.androidlib.dialog.LoadingDialog
import com.britetix.androidlib.fragment.BaseFragment
import com.britetix.androidlib.net.response.Callback
import com.britetix.androidlib.net.response.ResponseFailure
import com.britetix.androidlib.util.toast.ToastHelper
import com.syvarix.chatroom.R
import com.syvarix.chatroom.feature.mine.profile.view.ProfileActivity
import com.syvarix.chatroom.feature.room.adapter.RoomMemberAdapter
import com.syvarix.chatroom.feature.room.model.ChatRoomModel
import com.syvarix.chatroom.feature.room.model.bean.RoomMemberBean
import com.syvarix.chatroom.widget.SwipeItemLayout

class BlackListFragment : BaseFragment() {

    /**
     * Backing list handed to the adapter; it starts empty and is filled only by getBlackList's
     * success callback.
     */
    private val mData = ArrayList<RoomMemberBean>()
    private lateinit var mAdapter: RoomMemberAdapter
    private lateinit var mEmptyTipTv: TextView
    /**
     * Assigned only in initData when arguments exist, and the remove handler reads it, so the
     * fragment must be created through newInstance.
     */
    private lateinit var mRoomNo: String

    override fun setContextView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.room_black_list_fragment, container, false)
    }

    override fun onViewInflated(rootView: View) {
        mLoadingDialog = LoadingDialog(context)
        mEmptyTipTv = findViewById(R.id.tv_empty_tip)
        val recyclerView = findViewById<RecyclerView>(R.id.recycleView)
        recyclerView.addOnItemTouchListener(SwipeItemLayout.OnSwipeItemTouchListener(context))
        mAdapter = RoomMemberAdapter(2, mData)
        val layoutManager = LinearLayoutManager(context)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = mAdapter
        // Refreshes the adapter while mData is still empty; rows appear after initData's callback
        // notifies again.
        mAdapter.notifyDataSetChanged()

        mLoadingDialog.setLoadingTip(R.string.removing)
        // One listener covers every child click in a row; the view id decides between removing the
        // member from the blacklist and opening their profile.
        mAdapter.setOnItemChildClickListener { _, view, position ->
            if (view.id == R.id.btn_remove_black_list) {
                mLoadingDialog.show()
                // The position and memberId are captured at click time, and onResponse removes
                // that same index from the adapter's data.
                ChatRoomModel.deleteBlacker(mRoomNo, mAdapter.data[position].memberId, object : Callback<Any> {
                    override fun onFailure(response: ResponseFailure?) {
                        mLoadingDialog.dismiss()
                        ToastHelper.showToast(response!!.msg)
                    }

                    override fun onResponse(response: Any?) {
                        mLoadingDialog.dismiss()
                        mAdapter.data.removeAt(position)
                        mAdapter.notifyItemRemoved(position)
                        // After the last row is removed, the empty tip becomes visible.
                        mEmptyTipTv.visibility = if (mData.size == 0) View.VISIBLE else View.GONE
                    }
                })
            } else {
                ProfileActivity.startActivity(view.context, mAdapter.data[position].memberId)
            }
        }
    }

    override fun initData() {
        arguments?.let {
            // Reads the room number under the key that newInstance writes.
            mRoomNo = it.getString("STRING", "")
            ChatRoomModel.getBlackList(mRoomNo, object : Callback<List<RoomMemberBean>> {
                override fun onFailure(response: ResponseFailure?) {
                    ToastHelper.showToast(response!!.msg)
                    mEmptyTipTv.visibility = if (mData.size == 0) View.VISIBLE else View.GONE
                }

                override fun onResponse(response: List<RoomMemberBean>?) {
                    response?.let {
                        // An empty or null result leaves the list untouched, but the tip below is
                        // still refreshed.
                        if (!it.isEmpty()) {
                            mData.addAll(it)
                            mAdapter.notifyDataSetChanged()
                        }
                    }
                    mEmptyTipTv.visibility = if (mData.size == 0) View.VISIBLE else View.GONE
                }
            })
        }
    }

    companion object {
        /**
         * Builds the fragment with the room number in its arguments bundle, which initData needs
         * before it can load or remove anything.
         */
        fun newInstance(roomNo: String): BlackListFragment {
            val fragment = BlackListFragment()
            val bundle = Bundle()
            bundle.putString("STRING", roomNo)
            fragment.arguments = bundle
            return fragment
        }
    }
}
