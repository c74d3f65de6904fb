/*
 * Shows a paged, pull-to-refresh list of followed members fetched with MsgModel.getMyFollowList.
 * onViewInflated wires up the AutoRefreshView. Its request listener calls getData for a page and
 * keeps the result listener, and getData's callback then feeds that listener the response or the
 * failure. Each non-null response also posts UPDATE_FOLLOW_COUNT with totalResult, and tapping a
 * row's main child opens that member's profile.
 */
package com.syvarix.chatroom.feature.msg.view.tab

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.britetix.androidlib.dialog.LoadingDialog
import com.britetix.androidlib.eventbus.EventBusManager
import com.britetix.androidlib.features.refreshlayout.OnRequestListener
import com.britetix.androidlib.features.refreshlayout.OnResultListener
import com.britetix.androidlib.fragment.BaseFragment
import com.britetix.androidlib.net.response.Callback
import com.britetix.androidlib.net.response.ResponseFailure
import com.syvarix.chatroom.R
import com.syvarix.chatroom.feature.mine.profile.view.ProfileActivity
import com.syvarix.chatroom.feature.msg.adapter.MyFollowAdapter
import com.syvarix.chatroom.feature.msg.model.MsgModel
import com.syvarix.chatroom.feature.msg.model.bean.Msg
import com.syvarix.chatroom.feature.msg.model.bean.MsgBean
import com.syvarix.chatroom.helper.smartrefreshlayout.AutoRefreshView
import com.syvarix.chatroom.widget.SwipeItemLayout
import java.util.ArrayList

class FollowMsgFragment : BaseFragment() {
    override fun setContextView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        return inflater.inflate(R.layout.msg_follow_msg_fragment, container, false)
    }

    companion object {
        fun newInstance(): FollowMsgFragment {
            val fragment = FollowMsgFragment()
            return fragment
        }
    }

    private lateinit var mAutoRefreshView: AutoRefreshView
    private val mData: ArrayList<Msg> = arrayListOf()
    /**
     * Holds the listener from the most recent onRequest, so a reply is delivered to the latest
     * stored listener, not necessarily the one that asked for that page.
     */
    private lateinit var mResultListener: OnResultListener
    private lateinit var mAdapter: MyFollowAdapter
    private lateinit var mEmptyTipTv: TextView

    override fun onViewInflated(rootView: View) {
        setSwipeBackEnable(false)
        mLoadingDialog = LoadingDialog(context)
        mEmptyTipTv = findViewById(R.id.tv_empty_tip)

        mAdapter = MyFollowAdapter(mData)

        mLoadingDialog!!.setLoadingTip(R.string.deleting)
        mAutoRefreshView = findViewById(R.id.recycle_view)
        mAutoRefreshView!!.setAdapter(mAdapter)
        mAutoRefreshView!!.contentView.addOnItemTouchListener(SwipeItemLayout.OnSwipeItemTouchListener(context))
        mAutoRefreshView.setOnRequestListener(object : OnRequestListener<OnResultListener> {
            // getData starts before the assignment below, so this relies on the callback arriving
            // after onRequest returns. A null result listener throws at the !!, so a non-null one
            // is required.
            override fun onRequest(page: Int, resultListener: OnResultListener?): String {
                getData(page)
                mResultListener = resultListener!!
                return ""
            }
        })
        // Only clicks on the child with id main are handled. The row is read back by position from
        // the view's adapter and cast to Msg, and its attentionedMebId picks the profile to open.
        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            if (view.id == R.id.main) {
                val data = mAutoRefreshView.adapter.getItem(position) as Msg
                ProfileActivity.startActivity(view.context, data.attentionedMebId)
            }
        }
        mAutoRefreshView.refresh()
    }

    override fun initData() {
    }


    private fun getData(page: Int) {
        MsgModel.getMyFollowList(page, object : Callback<MsgBean> {
            override fun onResponse(response: MsgBean?) {
                // A null response is still forwarded to the result listener, but the count event
                // is posted only for non-null responses.
                mResultListener.onResponse(response)
                if (response != null) {
                    EventBusManager.postEvent("UPDATE_FOLLOW_COUNT", response.totalResult)
                }

            }

            override fun onFailure(response: ResponseFailure?) {
                // Without a failure object the code falls back to 0 and the message to null.
                mResultListener.onFailure(response?.code ?: 0, response?.msg)
            }

        })
    }
}
