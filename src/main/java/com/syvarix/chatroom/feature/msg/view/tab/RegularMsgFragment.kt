/*
 * Shows the private-message list in a RecyclerView backed by mData. The list is loaded through
 * IMUtils.getChatMsgList and loaded again whenever a NEW_MESSAGE event arrives. The load callback
 * uses mAdapter and mEmptyView, which are lateinit and only set in onViewInflated. Each row has
 * swipe touch handling and a delete button. Delete removes the recent contact from the NIM message
 * service and from the list, and any other child click opens a P2P session with that row's user.
 */
package com.syvarix.chatroom.feature.msg.view.tab

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.britetix.androidlib.eventbus.Event
import com.britetix.androidlib.fragment.BaseFragment
import com.britetix.androidlib.net.response.Callback
import com.britetix.androidlib.net.response.ResponseFailure
import com.britetix.androidlib.util.ListUtils
import com.britetix.androidlib.util.LogUtils
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.msg.MsgService
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.syvarix.chatroom.R
import com.syvarix.chatroom.feature.im.IMHelper
import com.syvarix.chatroom.feature.im.IMUtils
import com.syvarix.chatroom.feature.msg.adapter.RegularMsgAdapter
import com.syvarix.chatroom.model.bean.MemberBean
import com.syvarix.chatroom.widget.SwipeItemLayout

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 类描述：私信
 *
 */
class RegularMsgFragment : BaseFragment() {

    companion object {
        fun newInstance(): RegularMsgFragment {
            return RegularMsgFragment()
        }
    }

    private lateinit var mEmptyView: View
    private lateinit var mRecyclerView: RecyclerView
    private lateinit var mAdapter: RegularMsgAdapter

    /**
     * Backing list handed to the adapter; the click handler reads it by adapter position, so its
     * order must match the rows shown.
     */
    private val mData = ArrayList<MemberBean>()

    override fun setContextView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.msg_regular_msg_fragment, container, false)
    }

    override fun onViewInflated(rootView: View) {
        setSwipeBackEnable(false)
        mEmptyView = findViewById(R.id.emptyView)
        mEmptyView.findViewById<TextView>(R.id.tv_no_data).text = "暂无消息"
        mEmptyView.setBackgroundResource(R.color.color_white)
        mRecyclerView = findViewById(R.id.recycleView)
        mRecyclerView.layoutManager = LinearLayoutManager(context)
        mRecyclerView.addOnItemTouchListener(SwipeItemLayout.OnSwipeItemTouchListener(context))
        mAdapter = RegularMsgAdapter(mData)
        mRecyclerView.adapter = mAdapter
        // The position given here indexes mData directly, so rows and mData must stay in step
        // after deletes and reloads.
        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            if (view.id == R.id.btn_delete) {
                // Deletes the recent contact on the IM service side, keyed by the row's userName
                // as a P2P session.
                NIMClient.getService(MsgService::class.java)
                        .deleteRecentContact2(mData[position].userName, SessionTypeEnum.P2P)
                mAdapter.data.removeAt(position)
                // notifyItemRemoved refreshes only the removed row, not the whole list.
                mAdapter.notifyItemRemoved(position)
            } else {
                IMHelper.startP2PSession(context, mData[position].userName)
            }
        }
    }

    override fun initData() {
        IMUtils.getChatMsgList(object : Callback<List<MemberBean>> {
            override fun onResponse(response: List<MemberBean>?) {
                // A null or empty response leaves the previous rows in place rather than clearing
                // them, so the list never empties from a reload.
                if (ListUtils.isNotEmpty(response)) {
                    mData.clear()
                    mData.addAll(response!!)
                    mAdapter.notifyDataSetChanged()
                }
                LogUtils.log("onResponse=${mData.isEmpty()}")
                // The empty view follows mData, not the response: if an earlier load had 3 rows
                // and this one returns none, the 3 rows stay and the empty view stays hidden.
                if (mData.isEmpty()) {
                    mEmptyView.visibility = View.VISIBLE
                } else {
                    mEmptyView.visibility = View.GONE
                }
            }

            override fun onFailure(response: ResponseFailure?) {
                LogUtils.log("onFailure=${mData.isEmpty()}")
                // A failed load keeps any rows already shown, and the empty view appears only if
                // nothing was ever loaded.
                if (mData.isEmpty()) {
                    mEmptyView.visibility = View.VISIBLE
                } else {
                    mEmptyView.visibility = View.GONE
                }
            }
        })
    }

    /**
     * EventBus delivers this on the main thread, so initData and the view updates it triggers run
     * there; event names other than NEW_MESSAGE are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun onEvent(event: Event) {
        when (event.name) {
            "NEW_MESSAGE" -> {
                initData()
            }
        }
    }
}
