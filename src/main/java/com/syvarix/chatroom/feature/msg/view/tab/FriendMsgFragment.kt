/*
 * Lists friends page by page in an AutoRefreshView, loading each page through
 * MsgModel.getMyFriendList and reusing the msg_follow_msg_fragment layout and MyFollowAdapter. The
 * request listener starts getData for the requested page and stores the result listener. getData's
 * callback hands the outcome back to that listener and, on a non-null response, posts
 * UPDATE_FRIEND_COUNT with totalResult. A tap on a row's main child opens ProfileActivity for that
 * row's attentionedMebId.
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

class FriendMsgFragment : BaseFragment() {
    override fun setContextView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        return inflater.inflate(R.layout.msg_follow_msg_fragment, container, false)
    }

    companion object {
        fun newInstance(): FriendMsgFragment {
            val fragment = FriendMsgFragment()
            return fragment
        }
    }

    private lateinit var mAutoRefreshView: AutoRefreshView
    private val mData: ArrayList<Msg> = arrayListOf()
    /**
     * Replaced on every onRequest, so a late reply is delivered to whichever listener was stored
     * most recently.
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
            // The !! makes a null result listener throw here. Because getData runs before the
            // assignment, its reply must come back asynchronously for mResultListener to be ready.
            override fun onRequest(page: Int, resultListener: OnResultListener?): String {
                getData(page)
                mResultListener = resultListener!!
                return ""
            }
        })
        // Clicks on children other than main do nothing. The chosen Msg is looked up by position
        // in the view's adapter.
        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            if (view.id == R.id.main) {
                val data = mAutoRefreshView.adapter.getItem(position) as Msg
                ProfileActivity.Companion.startActivity(view.context, data.attentionedMebId)
            }
        }
        // Runs after the adapter and request listener are attached, so a request it starts finds
        // both in place.
        mAutoRefreshView.refresh()
    }

    override fun initData() {
    }


    private fun getData(page: Int) {
        MsgModel.getMyFriendList(page, object : Callback<MsgBean> {
            override fun onResponse(response: MsgBean?) {
                mResultListener!!.onResponse(response)
                if (response != null) {
                    EventBusManager.postEvent("UPDATE_FRIEND_COUNT", response.totalResult)
                }

            }

            // A missing failure object is reported as code 0 with a null message.
            override fun onFailure(response: ResponseFailure?) {
                mResultListener.onFailure(response?.code ?: 0, response?.msg)
            }

        })
    }
}
