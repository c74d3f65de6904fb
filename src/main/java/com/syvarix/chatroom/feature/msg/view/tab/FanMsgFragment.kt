/*
 * Shows the current member's fans in a paged, refreshable list and opens a member's profile when a
 * row is tapped. When AutoRefreshView asks for a page, the fragment stores the given result
 * listener and calls MsgModel.getMyFanList. The response is then handed back to that listener. A
 * non-null response also posts its totalResult as UPDATE_FAN_COUNT on the event bus. Rows reuse
 * MyFollowAdapter over the fragment's own list, with swipe handling on the item views.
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
import com.syvarix.chatroom.feature.msg.event.MsgEvent
import com.syvarix.chatroom.feature.msg.model.MsgModel
import com.syvarix.chatroom.feature.msg.model.bean.Msg
import com.syvarix.chatroom.feature.msg.model.bean.MsgBean
import com.syvarix.chatroom.helper.smartrefreshlayout.AutoRefreshView
import com.syvarix.chatroom.widget.SwipeItemLayout

class FanMsgFragment : BaseFragment() {

    private var mEmptyTipTv: TextView? = null
    /**
     * The adapter is built over this list, so it holds the rows the adapter displays.
     */
    private val mData = ArrayList<Msg>()
    private lateinit var mAdapter: MyFollowAdapter


    private lateinit var mAutoRefreshView: AutoRefreshView
    /**
     * Replaced on every page request, and getData's callbacks report to whichever listener was
     * stored most recently.
     */
    private lateinit var mResultListener: OnResultListener

    override fun setContextView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.msg_follow_msg_fragment, container, false)
    }


    override fun onViewInflated(rootView: View) {

        setSwipeBackEnable(false)
        mLoadingDialog = LoadingDialog(context)
        mEmptyTipTv = findViewById(R.id.tv_empty_tip)
        mAdapter = MyFollowAdapter(mData)

        mLoadingDialog.setLoadingTip(R.string.deleting)
        mAutoRefreshView = findViewById(R.id.recycle_view)
        mAutoRefreshView.setAdapter(mAdapter)
        // Lets rows built with SwipeItemLayout be swiped open by touch.
        mAutoRefreshView.getContentView().addOnItemTouchListener(SwipeItemLayout.OnSwipeItemTouchListener(context))
        mAutoRefreshView.setOnRequestListener(object : OnRequestListener<OnResultListener> {
            // The page number comes from the refresh view. The empty string returned here is its
            // only return value.
            override fun onRequest(page: Int, resultListener: OnResultListener?): String {
                getData(page)
                mResultListener = resultListener!!
                return ""
            }
        })

        // Only clicks on the child with id main act. The row is looked up by position through the
        // refresh view's adapter, and the profile opened belongs to that row's attentionMebId.
        mAdapter.setOnItemChildClickListener { adapter, view, i ->
            when (view.id) {
                R.id.main -> {
                    val msg = mAutoRefreshView.getAdapter().getItem(i) as Msg
                    ProfileActivity.startActivity(view.context, msg.attentionMebId)
                }
            }
        }

        // Starts the first page load as soon as setup ends, and the load goes through the request
        // listener above.
        mAutoRefreshView.refresh()


    }

    /**
     * A null response is still passed to the result listener, but no count event is posted for it.
     * On failure, a null ResponseFailure is reported with code 0 and a null message.
     */
    private fun getData(page: Int) {
        MsgModel.getMyFanList(page, object : Callback<MsgBean> {
            override fun onResponse(response: MsgBean?) {
                mResultListener.onResponse(response)
                if (response != null) {
                    EventBusManager.postEvent(MsgEvent.UPDATE_FAN_COUNT, response.totalResult)
                }
            }

            override fun onFailure(response: ResponseFailure?) {
                mResultListener.onFailure(response?.code ?: 0, response?.msg)
            }
        })
    }


    /**
     * Left empty because loading starts from the refresh call in onViewInflated.
     */
    override fun initData() {

    }

    companion object {
        fun newInstance(): FanMsgFragment {
            return FanMsgFragment()
        }
    }
}
