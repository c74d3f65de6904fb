/*
 * Shows one room's flow statistics as a paged, refreshable list with a total-money label, and
 * opens a details fragment for a picked date or a tapped row. onViewInflated creates the presenter
 * and reads the room number into mItemBean. It then wires the refresh view, whose request callback
 * keeps the result listener and asks the presenter for a page. The presenter answers through
 * onRequestDataSuccess or onResuestDateFailed, and both hand the answer back through that kept
 * listener, so a request must come first. initData uses mAdapter and mAutoRefreshView, so it must
 * run after onViewInflated. mItemBean is the shared argument passed to every details fragment.
 */
package com.syvarix.chatroom.feature.room.view

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.britetix.androidlib.features.refreshlayout.OnRequestListener
import com.britetix.androidlib.features.refreshlayout.OnResultListener
import com.britetix.androidlib.fragment.BaseFragment
import com.britetix.androidlib.fragment.SupportFragmentManager
import com.britetix.androidlib.util.TimeUtils
import com.britetix.androidlib.widget.titlebar.TitleBarView
import com.syvarix.chatroom.R
import com.syvarix.chatroom.feature.Navigator
import com.syvarix.chatroom.feature.room.ChatRoomFlowContract
import com.syvarix.chatroom.feature.room.adapter.RoomFlowAdapter
import com.syvarix.chatroom.feature.room.model.bean.FlowDetailsArgumentsBean
import com.syvarix.chatroom.feature.room.model.bean.FlowHeaderBean
import com.syvarix.chatroom.feature.room.model.bean.RoomBean
import com.syvarix.chatroom.feature.room.presenter.ChatRoomFlowPresenter
import com.syvarix.chatroom.feature.roomlist.model.bean.RoomFlowRootBean
import com.syvarix.chatroom.feature.roomlist.model.bean.RootBean
import com.syvarix.chatroom.feature.web.WebUrls
import com.syvarix.chatroom.helper.smartrefreshlayout.AutoRefreshView
import com.syvarix.chatroom.helper.smartrefreshlayout.RefreshRecycleView
import java.util.Date

/**
 * 房间流水界面
 */

class ChatRoomFlowStatisFragment: BaseFragment(),ChatRoomFlowContract.IView{

    companion object {

        const val MAX_FLOW_LIST = 10

        fun newInstance(roomBean: RoomBean): ChatRoomFlowStatisFragment {
            return Navigator.wrapFragment(ChatRoomFlowStatisFragment::class.java, roomBean)
        }

        /**
         * Sets no arguments, so mItemBean.roomNo keeps the bean's default value.
         */
        fun newInstance(): ChatRoomFlowStatisFragment {
            return ChatRoomFlowStatisFragment()
        }

        fun newInstance(searchType: Int, searchContent: String):ChatRoomFlowStatisFragment {
            val fragment = ChatRoomFlowStatisFragment()
            val bundle = Bundle()
            bundle.putInt("INT", searchType)
            bundle.putString("STRING", searchContent)
            fragment.arguments = bundle
            return fragment
        }
    }

    //流水参数
    private val mItemBean = FlowDetailsArgumentsBean()
    /**
     * Becomes true after the first successful response, so the header title is set from
     * mItemBean.data only once.
     */
    private var isInited = false
    private lateinit var mPresenter: ChatRoomFlowContract.IPresenter
    private lateinit var mPvTime: TimePickerBuilder
    private lateinit var mAutoRefreshView: AutoRefreshView
    private lateinit var mAdapter: RoomFlowAdapter
    private lateinit var mMoneyTV:TextView
    private var mRoomArray = ArrayList<MultiItemEntity>()

    private lateinit var mResultListener: OnResultListener

    override fun setContextView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.flow_statistic_layout, container, false)
        return view
    }

    @SuppressLint("InflateParams")
    override fun onViewInflated(rootView: View) {
        mPresenter = ChatRoomFlowPresenter(this)
        //初始化时请求当前房间编号的流水
        val bundle = this.arguments
        if (bundle != null){
            // An arguments bundle may hold a RoomBean under "DATA"; the search factory sets none.
            val itemBean = bundle.getParcelable<Parcelable>("DATA") as? RoomBean
            if (itemBean != null) mItemBean.roomNo = itemBean.roomNo
        }

        mAutoRefreshView = rootView.findViewById(R.id.rv_flow)
        mMoneyTV = rootView.findViewById(R.id.tv_flow_money)
        mAdapter = RoomFlowAdapter(mRoomArray)
        mAutoRefreshView.setAdapter(mAdapter)
        mAutoRefreshView.setOnRequestListener(object : OnRequestListener<OnResultListener> {
            override fun onRequest(page: Int, resultListener: OnResultListener?): String {
                // Keeps the listener so the presenter callbacks can report to it; the !! throws if
                // the refresh view passes null.
                mResultListener = resultListener!!
                // Item 0 must be a FlowHeaderBean, or the cast throws. Before each page request
                // its title is reset to the current date string.
                if (mAdapter.data.size > 0){
                    val headerBean = mAdapter.data[0] as FlowHeaderBean
                    headerBean.title = mItemBean.data
                    mAdapter.notifyItemChanged(0)
                }
                mPresenter.transferFlowData(page,mItemBean.roomNo)
                return ""
            }
        })
        mAutoRefreshView.refresh()
    }
    private fun repleceFragment(){
        SupportFragmentManager.Builder(this.activity!!)
            .setAnimation(true)
            .setFragment(ChatRoomFlowDetailsFragment.newInstance(mItemBean))
            .setContainerViewId(R.id.container)
            .build()
            .startFragment(true)
    }
    /**
     * Starts mItemBean.data at month level ("yyyy-MM") for the current time. A date picked in the
     * picker replaces it at day level ("yyyy-MM-dd").
     */
    override fun initData() {
        setStatusBar(true)
        val date= Date(System.currentTimeMillis())
        mItemBean.data = TimeUtils.parseTime(date.time,"yyyy-MM")
        // The picker only sets the date in mItemBean and opens the details fragment. The list is
        // not reloaded for the new date.
        mPvTime = TimePickerBuilder(activity, object: OnTimeSelectListener {
            override fun onTimeSelect(date: Date, view: View) {
                mItemBean.data = TimeUtils.parseTime(date.time,"yyyy-MM-dd")
                //点击日历
                repleceFragment()
                // Updates the header title only when the list has an item. notifyItemChanged(0)
                // below still runs when it is empty.
                val headerData = mAdapter.data
                if (headerData.size > 0){
                    (headerData[0] as FlowHeaderBean).title = TimeUtils.parseTime(date.time,"yyyy-MM-dd")
                }
                mAdapter.notifyItemChanged(0)
            }
        })

        findViewById<TitleBarView>(R.id.title_Bar).setOnRightClickListener {
            Navigator.startWebViewActivity(it.context, WebUrls.getExplanationUrl(6))
        }
        mAdapter.setOnItemChildClickListener { _, view, _ ->
            when(view.id){
                // Builds a new picker from mPvTime on each tap of that child view.
                R.id.bt_cale -> mPvTime.build().show()
            }
        }
        mAutoRefreshView.setOnItemClickListener(object :RefreshRecycleView.OnItemClickListener<Any>{
            override fun onItemClick(data: Any?, position: Int) {
                // Only RootBean rows open details, and any other item type is ignored. The row's
                // money and day-level trade date are copied into mItemBean before it is handed to
                // the details fragment.
                if (data is RootBean) {
                    val tradeDate = TimeUtils.parseTime(data.tradeDate,"yyyy-MM-dd")
                    mItemBean.tradeMoney = data.tradeMoney.toString()
                    mItemBean.data = tradeDate
                    SupportFragmentManager.Builder(activity!!)
                        .setAnimation(true)
                        .setFragment(ChatRoomFlowDetailsFragment.newInstance(mItemBean))
                        .setContainerViewId(R.id.container)
                        .build()
                        .startFragment(true)
                }
            }

            override fun onChildClick(id: Int, data: Any?, position: Int) {

            }
        })
    }

    @SuppressLint("SetTextI18n")
    override fun onRequestDataSuccess(page: Int, response: RoomFlowRootBean) {
        // A null objectMoney shows as "0" and is not left blank.
        if (response.objectMoney == null) {
            mMoneyTV.text = 0.toString()
        }else{
            mMoneyTV.text = response.objectMoney
        }

        // Passes the response to the refresh view's listener, which fills the list; the header
        // update below runs after this call.
        mResultListener.onResponse(response)
        if (!isInited) {
            isInited = true
            val headerData = mAdapter.data
            if (headerData.size > 0){
                (headerData[0] as FlowHeaderBean).title = mItemBean.data
                mAdapter.notifyItemChanged(0)
            }
        }
    }

    override fun onResuestDateFailed(msg: String, code: Int) {
        // Reports the failure to the listener kept by the last onRequest. If no request has run
        // yet, the lateinit access throws.
        mResultListener.onFailure(code, msg)
    }
}
