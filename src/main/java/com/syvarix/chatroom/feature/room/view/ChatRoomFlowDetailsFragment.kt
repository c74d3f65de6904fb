/*
 * Shows the flow details of one room for one date. The room number, date and day total come from a
 * FlowDetailsArgumentsBean in the arguments. The refresh view asks for each page, and onRequest
 * keeps the listener it is given and asks the presenter for 10 rows. The presenter reports back
 * through onRequestDataDetailsSuccess or onRequestDataFailed, and both of these forward the result
 * to the kept listener. The presenter is created in initData and is used when the refresh view
 * makes its first request.
 */
package com.syvarix.chatroom.feature.room.view

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.britetix.androidlib.features.refreshlayout.OnRequestListener
import com.britetix.androidlib.features.refreshlayout.OnResultListener
import com.britetix.androidlib.fragment.BaseFragment
import com.britetix.androidlib.widget.titlebar.TitleBarView
import com.syvarix.chatroom.R
import com.syvarix.chatroom.feature.room.ChatRoomFlowContract
import com.syvarix.chatroom.feature.room.adapter.RoomFlowDetailsAdapter
import com.syvarix.chatroom.feature.room.model.bean.FlowDetailsArgumentsBean
import com.syvarix.chatroom.feature.room.model.bean.FlowDetailsBean
import com.syvarix.chatroom.feature.room.model.bean.FlowDetailsResultBean
import com.syvarix.chatroom.feature.room.presenter.ChatRoomFlowDetailsPresenter
import com.syvarix.chatroom.helper.smartrefreshlayout.AutoRefreshView

import java.util.ArrayList

class ChatRoomFlowDetailsFragment :BaseFragment(), ChatRoomFlowContract.IDetailsView {

    private lateinit var mTitleBar: TitleBarView
    private lateinit var mAuto: AutoRefreshView
    private lateinit var mTvDayMoney: TextView
    private lateinit var mAdapter: RoomFlowDetailsAdapter
    private lateinit var mPresenter: ChatRoomFlowContract.IDetailsPresenter
    private lateinit var mResultListener: OnResultListener

    override fun initData() {
        mPresenter = ChatRoomFlowDetailsPresenter(this)
    }

    override fun setContextView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.flow_details_layout, container, false)
    }

    companion object {
        /**
         * This is the key that newInstance(itemBean) writes the arguments bean under, and
         * onViewInflated reads it back from the same key.
         */
        const val BEAN = "BEAN"

        fun newInstance(): ChatRoomFlowDetailsFragment {
            return ChatRoomFlowDetailsFragment()
        }

        fun newInstance(itemBean: FlowDetailsArgumentsBean): ChatRoomFlowDetailsFragment {
            val fragment = ChatRoomFlowDetailsFragment()
            val bundle = Bundle()
            bundle.putSerializable(BEAN, itemBean)
            fragment.arguments = bundle
            return fragment
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onViewInflated(rootView: View) {
        mAuto = rootView.findViewById(R.id.mAutoRefresh)
        mTvDayMoney = rootView.findViewById(R.id.tv_day_money)
        mTitleBar = rootView.findViewById(R.id.tit_bar)
        // This is a non-null cast, so the arguments must hold a bean under BEAN, as
        // newInstance(itemBean) sets. Without them, inflation throws.
        val item = arguments?.getSerializable(BEAN) as FlowDetailsArgumentsBean
        // The list starts empty, and rows arrive through the refresh view's result listener.
        val list: ArrayList<FlowDetailsResultBean> = arrayListOf()
        // The day total comes from the arguments until a successful response replaces it.
        mTvDayMoney.text = item.tradeMoney
        mTitleBar.title = item.data
        mAdapter = RoomFlowDetailsAdapter(list)
        mAuto.setAdapter(mAdapter)
        mAuto.setOnRequestListener(object : OnRequestListener<OnResultListener> {
            // Each call replaces mResultListener, so callbacks answer the latest request. A null
            // listener throws. The presenter is asked for page `page` of 10 rows for this room and
            // date.
            override fun onRequest(page: Int, resultListener: OnResultListener?): String {
                resultListener?.let {
                    mResultListener = it
                } ?: run {
                    throw NullPointerException()
                }
                mPresenter.detailsFlowData(item.roomNo, item.data, 10, page)
                return ""
            }
        })
        // Starts the first page load as soon as the views are set up.
        mAuto.refresh()
    }

    @SuppressLint("SetTextI18n")
    override fun onRequestDataDetailsSuccess(response: FlowDetailsBean) {
        // Shows "0" when the response object is null, then passes the whole response to the
        // listener.
        mTvDayMoney.text = response.`object` ?: 0.toString()
        mResultListener.onResponse(response)
    }

    override fun onRequestDataFailed(msg: String, code: Int) {
        // Passes the code first and then the message, which is the reverse of this callback's
        // parameter order.
        mResultListener.onFailure(code, msg)
    }
}
