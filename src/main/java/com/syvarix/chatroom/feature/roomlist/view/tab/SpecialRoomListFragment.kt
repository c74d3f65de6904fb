/*
 * Shows one tab of rooms in a two-column grid that loads pages through an AutoRefreshView.
 * newInstance stores the list type in the arguments, and initData reads it back and starts a
 * refresh. Each page request from the refresh view calls RoomListModel.getRoomList and keeps the
 * supplied OnResultListener, which then receives the response or the failure. Tapping a cell opens
 * the chat room of that room's owner.
 */
package com.syvarix.chatroom.feature.roomlist.view.tab

import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.britetix.androidlib.features.refreshlayout.OnRequestListener
import com.britetix.androidlib.features.refreshlayout.OnResultListener
import com.britetix.androidlib.fragment.BaseFragment
import com.britetix.androidlib.net.response.Callback
import com.britetix.androidlib.net.response.ResponseFailure
import com.britetix.androidlib.util.ResourceUtils
import com.syvarix.chatroom.R
import com.syvarix.chatroom.feature.home.widget.SpacesItemDecoration
import com.syvarix.chatroom.feature.room.model.bean.RoomBean
import com.syvarix.chatroom.feature.room.view.ChatRoomActivity
import com.syvarix.chatroom.feature.roomlist.adapter.SpecialRoomListAdapter
import com.syvarix.chatroom.feature.roomlist.model.RoomListModel
import com.syvarix.chatroom.feature.roomlist.model.bean.RoomListTypeBean
import com.syvarix.chatroom.helper.smartrefreshlayout.AutoRefreshView
import com.syvarix.chatroom.widget.SwipeItemLayout

/**
 * 房间列表
 */
class SpecialRoomListFragment : BaseFragment() {
    private lateinit var mAutoRefreshView : AutoRefreshView
    private lateinit var mResultListener : OnResultListener
    val mData = ArrayList<RoomBean>()
    val mAdapter = SpecialRoomListAdapter(mData)
    /**
     * Stays 1 only when arguments is null; otherwise initData overwrites it with the "INT"
     * argument, which getInt reads as 0 if that key is absent.
     */
    private var roomListType = 1

    companion object {
        fun newInstance(roomListType: Int): SpecialRoomListFragment {
            val fragment = SpecialRoomListFragment()
            val bundle = Bundle()
            // Stored under key "INT", the same key initData reads.
            bundle.putInt("INT", roomListType)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun setContextView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.special_room_list_fragment, container, false)
    }

    override fun onViewInflated(rootView: View) {
        setSwipeBackEnable(false)
        mAutoRefreshView = findViewById(R.id.recycle_view)
        mAutoRefreshView.contentView.addOnItemTouchListener(SwipeItemLayout.OnSwipeItemTouchListener(context))
        mAutoRefreshView.contentView.layoutManager = GridLayoutManager(context, 2)
        // Adds 10dp of spacing between the cells of the two-column grid.
        mAutoRefreshView.contentView.addItemDecoration(SpacesItemDecoration(ResourceUtils.getDimen(R.dimen.dp_10)))
        mAutoRefreshView.setAdapter(mAdapter)
        mAutoRefreshView.setOnRequestListener(object : OnRequestListener<OnResultListener> {
            // i is the page the refresh view asks for and is passed straight to getList. The
            // listener is kept so the callback in getList can report the result. The returned
            // empty string carries nothing.
            override fun onRequest(i: Int, listener: OnResultListener?): String {
                getList(i)
                mResultListener = listener!!
                return ""
            }

        })

        mAdapter.setOnItemClickListener { _, _, position ->
            val bean = mAutoRefreshView.adapter.data[position] as RoomBean
            ChatRoomActivity.startActivity(context!!, bean.roomOwner)
        }
    }

    override fun initData() {
        arguments?.let {
            roomListType = it.getInt("INT")
        }
        // After roomListType is read, so the first page asks for this tab's rooms.
        mAutoRefreshView.refresh()
    }

    /**
     * Requests one page of this tab's rooms. A response goes to the stored result listener, and a
     * failure is forwarded as its code and message only when the failure object is non-null.
     */
    private fun getList(page : Int) {
        RoomListModel.getRoomList(roomListType, page, object : Callback<RoomListTypeBean> {
            override fun onResponse(response: RoomListTypeBean?) {
                mResultListener.onResponse(response)
            }

            override fun onFailure(response: ResponseFailure?) {
                if(response != null) {
                    mResultListener.onFailure(response.code, response.msg)
                }
            }

        })

    }
}
