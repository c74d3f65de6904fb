/*
 * Shows a paged, refreshable list of wallet entries for one chosen day, optionally narrowed by a
 * type picked from a title-bar popup. Changing the date in the picker, picking a type through an
 * EventBus event, or tapping the empty view all call refresh. Refresh calls the request listener
 * set up in initData, which stores the result listener and asks the presenter for a page. The
 * presenter then answers through showDetailSuccess or showDetailFailure, which hand the data to
 * that stored listener. initData relies on the popup, presenter, refresh view and date that
 * onViewInflated sets up.
 */
package com.syvarix.chatroom.feature.mine.wallet.detail.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.TimePickerView
import com.britetix.androidlib.eventbus.Event
import com.britetix.androidlib.features.refreshlayout.OnRequestListener
import com.britetix.androidlib.features.refreshlayout.OnResultListener
import com.britetix.androidlib.fragment.BaseFragment
import com.britetix.androidlib.fragment.SupportFragmentManager
import com.britetix.androidlib.util.TimeUtils
import com.syvarix.chatroom.R
import com.syvarix.chatroom.feature.mine.wallet.detail.DetailContract
import com.syvarix.chatroom.feature.mine.wallet.detail.adapter.DetailListAdapter
import com.syvarix.chatroom.feature.mine.wallet.detail.model.bean.AccountDetailBean
import com.syvarix.chatroom.feature.mine.wallet.detail.model.bean.AccountDetailListBean
import com.syvarix.chatroom.feature.mine.wallet.detail.model.bean.DetailPopBean
import com.syvarix.chatroom.feature.mine.wallet.detail.model.bean.DetailedDetailsBean
import com.syvarix.chatroom.feature.mine.wallet.detail.pop.DetailPopup
import com.syvarix.chatroom.feature.mine.wallet.detail.presenter.DetailPresenter
import com.syvarix.chatroom.feature.mine.wallet.detail.titlebar.DetailTitleBar
import com.syvarix.chatroom.helper.smartrefreshlayout.AutoRefreshView
import com.syvarix.chatroom.helper.smartrefreshlayout.RefreshRecycleView

import java.util.Date

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import razerdp.basepopup.BasePopupWindow

class DetailFragment : BaseFragment(), DetailContract.IDetailListView {
    private lateinit var mRefreshView: AutoRefreshView
    private lateinit var mAdapter: DetailListAdapter
    private lateinit var mPresenter: DetailContract.IDetailPresenter
    private lateinit var mPopup: DetailPopup
    /**
     * Replaced on every request. The showDetail callbacks use it, so they can only run after
     * onRequest has stored a listener.
     */
    private lateinit var mResultListener: OnResultListener
    private lateinit var mTitleBar: DetailTitleBar
    /**
     * Stays null until a title event arrives. While it is null, requests use type 0.
     */
    private var detailPopBean: DetailPopBean? = null
    /**
     * Holds a yyyy-MM-dd string that is sent as the date with every page request.
     */
    private lateinit var dateTime: String
    private lateinit var mFiltrateTradateBt:Button

    override fun setContextView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.detail_fragment, container, false)
    }

    override fun onViewInflated(rootView: View) {
        mPopup = DetailPopup(context!!)
        mPresenter = DetailPresenter(this)
        mRefreshView = rootView.findViewById(R.id.rv_detail_refresh)
        mFiltrateTradateBt = rootView.findViewById(R.id.bt_detail)
        mTitleBar = rootView.findViewById(R.id.detail_title_bar)
        mTitleBar.setOnTitleClickListener {
            mPopup.setBackgroundColor(0)
            mPopup.setPopupWindowFullScreen(false)
            // Opens the type filter popup at the title bar, not full screen. Its choice comes back
            // through onEvent, not through a return value.
            mPopup.showPopupWindow(R.id.detail_title_bar)
        }
        //获取当前系统时间并格式化
        val currentTimeMillis = System.currentTimeMillis()
        // Uses the same pattern as the picker callback, so the button text and the request date
        // look the same whichever source set them.
        dateTime = TimeUtils.parseTime(Date(currentTimeMillis).time, "yyyy-MM-dd")
        mFiltrateTradateBt.text = dateTime
        //筛选日期
        val pvTime: TimePickerView = TimePickerBuilder(activity, OnTimeSelectListener { date, v ->
                dateTime = TimeUtils.parseTime(date.time, "yyyy-MM-dd")
                mFiltrateTradateBt.text = dateTime
            // Reloads the list so that the next onRequest sends the newly picked date.
            mRefreshView.refresh()
        }).build()
        mFiltrateTradateBt.setOnClickListener {
            pvTime.show()
        }
        mPopup.setOnDismissListener(object : BasePopupWindow.OnDismissListener() {
            override fun onDismiss() {
                // Runs both when the user closes the popup and when onEvent dismisses it. It
                // unregisters the popup and resets the title bar's state.
                mPopup.unRegister()
                mTitleBar.switchStatus(false)
            }
        })
    }

    override fun initData() {
        mAdapter = DetailListAdapter(ArrayList())
        mRefreshView.setAdapter(mAdapter)
        mRefreshView.setOnRequestListener(object : OnRequestListener<OnResultListener> {
            override fun onRequest(page: Int, resultListener: OnResultListener?): String {
                // Kept so that the asynchronous presenter callbacks can report back to the refresh
                // view for this page.
                mResultListener = resultListener!!
                if (detailPopBean == null) {
                    mPresenter.getDetailList(0, dateTime, page)
                } else {
                    // For example, once a popup item with id 3 has been picked, loading page 2
                    // calls getDetailList(3, dateTime, 2).
                    mPresenter.getDetailList(detailPopBean?.id!!, dateTime, page)
                }
                return ""
            }
        })
        // First load, using today's date and no type filter.
        mRefreshView.refresh()
        //设置空布局的点击刷新事件
        val view = LayoutInflater.from(context).inflate(R.layout.recycleview_enpty_detail_view, null)
        val textView = view.findViewById<TextView>(R.id.tv_no_data)
        // Tapping the empty-state text retries the request with the current date and type.
        textView.setOnClickListener { mRefreshView.refresh() }
        mRefreshView.setNoDataView(view)
        //设置点击事件
        mRefreshView.setOnItemClickListener(object : RefreshRecycleView.OnItemClickListener<Any> {
            override fun onChildClick(id: Int, data: Any?, position: Int) {
            }
            override fun onItemClick(data: Any?, position: Int) {
                // Assumes every adapter item is an AccountDetailListBean. Any other item type
                // would throw a ClassCastException here.
                val bean = data as AccountDetailListBean
                SupportFragmentManager.Builder(activity!!)
                        .setAnimation(true)
                        .setFragment(DetailsDataFragment.newInstance(bean))
                        .setContainerViewId(R.id.container)
                        .build()
                        .startFragment(true)
            }
        })
    }

    //显示收支明细数据
    override fun showDetailSuccess(detail: AccountDetailBean) {
        // Passes the page data straight on to the refresh view, which is responsible for showing
        // it.
        mResultListener.onResponse(detail)
    }

    override fun showDetailFailure(msg: String) {
        // Reports the failure to the refresh view with code 0 and the server message.
        mResultListener.onFailure(0, msg)
    }

    override fun showDetailedDetailsSuccess(detailed: DetailedDetailsBean) {
    }

    override fun showDetuiledDetailsFailure(msg: String) {
    }

    //接收EventBus中间值
    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun onEvent(event: Event?) {
        // Only the title event is handled. Other event names, and a null event, fall through and
        // do nothing.
        when (event?.name) {
            "DETAIL_EVENT_TITLE" -> {
                // The event's data must be a DetailPopBean. Its id becomes the type for every
                // later request.
                detailPopBean = event!!.data as DetailPopBean
                mTitleBar.setTitle(detailPopBean!!.title)
                mPopup.dismiss()
                // Dismissing the popup fires its dismiss listener. The refresh then reloads the
                // list with the new type and the current date.
                mRefreshView.refresh()
            }
        }
    }
}
