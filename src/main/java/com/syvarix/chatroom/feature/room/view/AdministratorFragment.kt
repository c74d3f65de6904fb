/*
 * Lists a room's administrators and lets each one be removed or opened as a profile. newInstance
 * stores the room number in the arguments under the "STRING" key, and initData reads it back and
 * loads the administrators into mData. onViewInflated builds the adapter, swipe handling and
 * child-click handler that act on those rows. A loading dialog covers each delete request, and
 * mEmptyTipTv is shown whenever mData ends up empty after a load, a failed load or a removal.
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

/**
 * 房间管理员管理
 */
class AdministratorFragment : BaseFragment() {

    private lateinit var mAdapter: RoomMemberAdapter

    private val mData = ArrayList<RoomMemberBean>()
    /**
     * Set only in initData when arguments exist; the remove handler sends it with every delete
     * request.
     */
    private lateinit var mRoomNo: String
    private lateinit var mEmptyTipTv: TextView

    companion object {

        fun newInstance(roomNo: String): AdministratorFragment {
            val fragment = AdministratorFragment()
            val bundle = Bundle()
            bundle.putString("STRING", roomNo)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun setContextView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState:
    Bundle?): View {
       var view= inflater.inflate(R.layout.room_administrator_fragment, container, false)
       return view
    }

    override fun onViewInflated(rootView: View) {
        mLoadingDialog = LoadingDialog(context)
        mEmptyTipTv = findViewById(R.id.tv_empty_tip)
        val recycleView = findViewById<RecyclerView>(R.id.recycleView)
        recycleView.addOnItemTouchListener(SwipeItemLayout.OnSwipeItemTouchListener(context))
        mAdapter = RoomMemberAdapter(3, mData)

        val layoutManager = LinearLayoutManager(context)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        recycleView.layoutManager = layoutManager
        recycleView.adapter = mAdapter
        // Set once here because the dialog is only shown for delete requests.
        mLoadingDialog.setLoadingTip(R.string.deleting)

        // A click on the remove button deletes that member's administrator role on the server; any
        // other child click opens that member's profile.
        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            if (view.id == R.id.btn_remove_administrator) {
                mLoadingDialog.show()
                ChatRoomModel.deleteAdministrator(mRoomNo, mAdapter.data[position].memberId,
                    object : Callback<Any>{
                        override fun onFailure(response: ResponseFailure?) {
                            mLoadingDialog.dismiss()
                            ToastHelper.showToast(response!!.msg)
                        }

                        override fun onResponse(response: Any?) {
                            mLoadingDialog.dismiss()
                            // The row is removed only after the server confirms, using the
                            // position captured when the button was clicked.
                            mAdapter.data.removeAt(position)
                            mAdapter.notifyItemRemoved(position)
                            // Reads mData, the list the adapter was built with, so removing the
                            // only administrator leaves size 0 and shows the tip.
                            mEmptyTipTv.visibility = if (mData.size==0) View.VISIBLE else View.GONE
                        }
                    })
            } else
                ProfileActivity.startActivity(view.context, mAdapter.data[position].memberId)
        }
    }

    override fun initData() {
        val arguments = arguments
        arguments?.let {
            mRoomNo = it.getString("STRING", "")
            // Results are appended to mData, so a second call would add the same administrators
            // again.
            ChatRoomModel.getAdministrators(mRoomNo, object : Callback<List<RoomMemberBean>>{
                override fun onFailure(response: ResponseFailure?) {
                    ToastHelper.showToast(response!!.msg)
                    mEmptyTipTv.visibility = if (mData.size==0) View.VISIBLE else View.GONE
                }

                override fun onResponse(response: List<RoomMemberBean>?) {
                    // A null or empty reply adds nothing, so with no earlier rows mData.size stays
                    // 0 and the tip below becomes visible.
                    if (response!=null && !response.isEmpty()) {
                        mData.addAll(response)
                        mAdapter.notifyDataSetChanged()
                    }
                    mEmptyTipTv.visibility = if (mData.size==0) View.VISIBLE else View.GONE
                }

            })
        }
    }

}
