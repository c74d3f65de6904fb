/*
 * Shows the paged account detail list inside an AutoRefreshView. On inflation it binds an adapter
 * over mData and registers a request listener. The refresh view calls that listener with a page
 * number and an OnResultListener, then the first refresh is started. Each request loads its page
 * through WalletModel and reports the outcome through the stored result listener. The fragment
 * itself never adds to mData.
 */
package com.syvarix.chatroom.feature.mine.wallet.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.britetix.androidlib.features.refreshlayout.OnRequestListener
import com.britetix.androidlib.features.refreshlayout.OnResultListener
import com.britetix.androidlib.fragment.BaseFragment
import com.britetix.androidlib.net.response.Callback
import com.britetix.androidlib.net.response.ResponseFailure
import com.syvarix.chatroom.R
import com.syvarix.chatroom.feature.mine.wallet.adapter.WalletDealDetailAdapter
import com.syvarix.chatroom.feature.mine.wallet.model.WalletModel
import com.syvarix.chatroom.feature.mine.wallet.detail.model.bean.AccountDetailListBean as DealDetail
import com.syvarix.chatroom.feature.mine.wallet.model.bean.DealDetailBean
import com.syvarix.chatroom.helper.smartrefreshlayout.AutoRefreshView

class DealDetailListFragment : BaseFragment() {

    private lateinit var mAdapter: WalletDealDetailAdapter
    /**
     * The same list instance is handed to the adapter, so the adapter sees whatever is put into
     * it.
     */
    private val mData = ArrayList<DealDetail>()
    private lateinit var mAutoRefreshView: AutoRefreshView
    private lateinit var mResultListener: OnResultListener

    override fun setContextView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.deal_detail_list_fragment, container, false)
        return view
    }

    override fun onViewInflated(rootView: View) {
        mAutoRefreshView = findViewById(R.id.recycle_view)
        mAdapter = WalletDealDetailAdapter(mData)
        mAutoRefreshView.setAdapter(mAdapter)
        mAutoRefreshView.setOnRequestListener(object : OnRequestListener<OnResultListener> {
            // Every request overwrites mResultListener, so a callback reports to whichever
            // listener is stored when it arrives. The empty string is what this listener returns
            // to the refresh view.
            override fun onRequest(page: Int, resultListener: OnResultListener?): String {
                getDetail(page)
                mResultListener = resultListener!!
                return ""
            }
        })

        // Starts loading only after the adapter and the request listener are in place.
        mAutoRefreshView.refresh()
    }

    private fun getDetail(page: Int) {
        WalletModel.getAccountDetailList(page, object : Callback<DealDetailBean> {
            override fun onFailure(response: ResponseFailure?) {
                // A null failure is reported with code 0 and a null message.
                mResultListener.onFailure(response?.code ?: 0, response?.msg)
            }

            override fun onResponse(response: DealDetailBean?) {
                // The bean is passed straight through, because WalletModel has already turned null
                // bodies into failures.
                mResultListener.onResponse(response)
            }
        })
    }

    override fun initData() {
    }

    companion object {
        fun newInstance(): DealDetailListFragment {
            return DealDetailListFragment()
        }
    }
}
