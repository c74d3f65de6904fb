/*
 * Shows a paged, searchable list of fans or friends, lets the user tick entries, and sends them
 * invitations to a chat room. The invite type and room number come from the fragment arguments
 * that newInstance writes. When the list asks for a page, the presenter is called and the callback
 * is kept in mResultListener; onGetInvitedListSuccess later hands the response to that callback.
 * The select-all box and the per-item listener keep the checked states in step. The invite button
 * sends the checked user names, and success closes the screen.
 */
package com.syvarix.chatroom.feature.room.view

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView

import com.britetix.androidlib.dialog.LoadingDialog
import com.britetix.androidlib.features.refreshlayout.OnRequestListener
import com.britetix.androidlib.features.refreshlayout.OnResultListener
import com.britetix.androidlib.fragment.BaseFragment
import com.britetix.androidlib.util.ListUtils
import com.britetix.androidlib.util.ResourceUtils
import com.britetix.androidlib.util.toast.ToastHelper
import com.britetix.androidlib.widget.titlebar.TitleBarView
import com.syvarix.chatroom.R
import com.syvarix.chatroom.feature.msg.model.bean.Msg
import com.syvarix.chatroom.feature.msg.model.bean.MsgBean
import com.syvarix.chatroom.feature.room.ChatRoomContract
import com.syvarix.chatroom.feature.room.adapter.ChatRoomInvitedAdapter
import com.syvarix.chatroom.feature.room.presenter.ChatRoomInvitedPresenter
import com.syvarix.chatroom.helper.smartrefreshlayout.AutoRefreshView
import com.syvarix.chatroom.widget.SwipeItemLayout

import java.util.ArrayList

/**
 * 聊天室邀请Fragment
 */
class ChatRoomInvitedFragment : BaseFragment(), ChatRoomContract.IInvitedView, TextWatcher {

    private lateinit var mSearchEt: EditText
    private lateinit var mAutoRefreshView: AutoRefreshView
    private lateinit var mTitleBarView: TitleBarView
    private lateinit var mEmptyTipTv: TextView
    private lateinit var mAdapter: ChatRoomInvitedAdapter
    /**
     * Starts as INVITED_FANS and is overwritten in initData. It picks which list the presenter
     * loads and which toast appears when nothing is selected.
     */
    private var mInviteType = INVITED_FANS
    /**
     * Backing list handed to the adapter; the code reads rows back through
     * mAutoRefreshView.adapter.data.
     */
    private val mData = ArrayList<Msg>()
    private lateinit var mPresenter: ChatRoomContract.AInvitedPresenter
    /**
     * Room number from the "STRING" argument, passed to sendInvitations; it stays empty when no
     * arguments are set.
     */
    private var mRoomNo = ""

    override fun setContextView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.chat_room_invited_fragment, container, false)
    }

    override fun onViewInflated(rootView: View) {
        mPresenter = ChatRoomInvitedPresenter(this)
        mLoadingDialog = LoadingDialog(context)
        mEmptyTipTv = findViewById(R.id.tv_empty_tip)
        val selectAllCb = findViewById<CheckBox>(R.id.cb_select_all)
        mAdapter = ChatRoomInvitedAdapter(mData, object : OnItemChangedListener {
            // Sets the select-all box to checked only when every row is checked; with 3 rows and 2
            // ticked, flag ends false and the box is cleared. An empty list leaves flag true.
            override fun onItemStatusChanged() {
                val data = mAutoRefreshView.adapter.data
                var flag = true
                for (o in data) {
                    val msg = o as Msg
                    if (!msg.isChecked) {
                        flag = false
                    }
                }
                // Setting isChecked in code does not fire the box's OnClickListener, so this sync
                // does not re-tick every row.
                if (selectAllCb.isChecked != flag)
                    selectAllCb.isChecked = flag
            }

        })
        mLoadingDialog!!.setLoadingTip(R.string.deleting)
        mSearchEt = findViewById(R.id.et_search)
        mTitleBarView = findViewById(R.id.title_bar)
        mAutoRefreshView = findViewById(R.id.recycle_view)
        mAutoRefreshView.setAdapter(mAdapter)
        mAutoRefreshView.contentView.addOnItemTouchListener(SwipeItemLayout.OnSwipeItemTouchListener(context))
        mAutoRefreshView.setOnRequestListener(object : OnRequestListener<OnResultListener> {
            // Sends the page number, the current type and the current search text to the
            // presenter. It keeps the callback so the later response can be delivered, and returns
            // an empty string.
            override fun onRequest(page: Int, l: OnResultListener?): String {
                mPresenter.getInvitedListSuccess(page, mInviteType, mSearchEt.text.toString())
                mResultListener = l!!
                return ""
            }
        })
        mAutoRefreshView.refresh()
        // After a click the box already holds its new state, and that state is copied to every
        // row. The whole range is then redrawn; nothing happens when the list is empty.
        selectAllCb.setOnClickListener {
            if (ListUtils.isNotEmpty(mAutoRefreshView.adapter.data)) {
                for (o in mAutoRefreshView.adapter.data) {
                    (o as Msg).isChecked = selectAllCb.isChecked
                }
                mAdapter.notifyItemRangeChanged(0, mAutoRefreshView.adapter.data.size)
            }
        }

        findViewById<TextView>(R.id.tv_invite).setOnClickListener {
            val list = ArrayList<String>()
            // Collects the userName of each checked row. When none are checked, only the fans and
            // friends types show a toast, and nothing is sent.
            for (o in mAutoRefreshView.adapter.data) {
                val msg = o as Msg
                if (msg.isChecked) {
                    list.add(msg.userName)
                }
            }
            if (list.isEmpty()) {
                when (mInviteType) {
                    INVITED_FANS -> {
                        ToastHelper.showToast("请选择要分享的粉丝")
                    }
                    INVITED_FRIENDS -> {
                        ToastHelper.showToast("请选择要分享的好友")
                    }
                }
            } else {
                mPresenter.sendInvitations(mRoomNo, list)
            }
        }

        mSearchEt.addTextChangedListener(this)
    }

    override fun onGetInvitedListSuccess(response: MsgBean) {
        // Relies on onRequest having stored mResultListener first; reading the lateinit field
        // before that throws UninitializedPropertyAccessException.
        mResultListener.onResponse(response)
    }

    override fun onSentInvitationSuccess() {
        ToastHelper.showToast("已发出邀请！")
        activity?.onBackPressed()
    }


    override fun initData() {
        setStatusBar(true)
        // 获取上个页面传过来的数据
        val args = arguments
        if (args != null) {
            // getInt returns 0 when the key is absent, which matches neither constant and falls to
            // the generic hint and title.
            mInviteType = args.getInt("INT")
            mRoomNo = args.getString("STRING", "")
            when (mInviteType) {
                // 默认邀请粉丝
                INVITED_FANS -> {
                    mSearchEt.setHint(R.string.room_search_fans)
                    mTitleBarView.setTitle(ResourceUtils.getString(R.string.room_invited_fans))
                }
                INVITED_FRIENDS -> {
                    mSearchEt.setHint(R.string.room_search_friends)
                    mTitleBarView.setTitle(ResourceUtils.getString(R.string.room_invited_friends))
                }
                else -> {
                    mSearchEt.hint = "搜索"
                    mTitleBarView.setTitle("邀请")
                }
            }
        }
    }
    override fun afterTextChanged(s: Editable?) {
        // Each edit reloads the list, so the next request reads the updated search text.
        mAutoRefreshView.refresh(false)
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    /**
     * Assigned in onRequest from the list's callback and used once per response.
     */
    private lateinit var mResultListener: OnResultListener

    /**
     * 点击选择监听
     */
    interface OnItemChangedListener {
        /**
         * 条目状态改变
         */
        fun onItemStatusChanged()
    }

    companion object {
        /**
         * Stores roomNo and invitedType under the "STRING" and "INT" keys that initData reads
         * back.
         */
        fun newInstance(roomNo: String, invitedType: Int): ChatRoomInvitedFragment {
            val fragment = ChatRoomInvitedFragment()
            val args = Bundle()
            args.putInt("INT", invitedType)
            args.putString("STRING", roomNo)
            fragment.arguments = args
            return fragment
        }

        /**
         * 邀请的粉丝
         */
        const val INVITED_FANS = 1
        /**
         * 邀请的好友
         */
        const val INVITED_FRIENDS = 2
    }
}
