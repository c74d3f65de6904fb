/*
 * Shows one type of order in a paged, refreshable list and turns a tap on a row's status button
 * into the next action for that order. It also removes or replaces rows when the presenter reports
 * results. onViewInflated creates the presenter and wires the adapter and page-request listener.
 * initData then reads the order type and starts the first refresh, so it relies on the view
 * already being inflated. Each page request goes to the presenter, whose result comes back through
 * showData to the stored OnResultListener. An event-bus update patches a matching row in place.
 */
package com.syvarix.chatroom.feature.mine.ordermanage.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.britetix.androidlib.eventbus.Event
import com.britetix.androidlib.features.refreshlayout.OnRequestListener
import com.britetix.androidlib.features.refreshlayout.OnResultListener
import com.britetix.androidlib.fragment.BaseFragment
import com.britetix.androidlib.fragment.SupportFragmentManager
import com.syvarix.chatroom.R
import com.syvarix.chatroom.feature.mine.ordermanage.OrderManageContract
import com.syvarix.chatroom.feature.mine.ordermanage.adapter.OrderListAdapter
import com.syvarix.chatroom.feature.mine.ordermanage.model.bean.BaseOrderBean
import com.syvarix.chatroom.feature.mine.ordermanage.model.bean.OrderBean
import com.syvarix.chatroom.feature.mine.ordermanage.model.bean.OrderListBean
import com.syvarix.chatroom.feature.mine.ordermanage.presenter.OrderManagePresenter
import com.syvarix.chatroom.feature.order.detail.view.OrderDetailActivity
import com.syvarix.chatroom.feature.order.detail.view.OrderEvaluateFragment
import com.syvarix.chatroom.helper.smartrefreshlayout.AutoRefreshView
import com.syvarix.chatroom.widget.SwipeItemLayout
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class OrderListFragment : BaseFragment(), OrderManageContract.IView {

    override fun setContextView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.order_list_fragment, container, false)
    }

    private lateinit var mPresenter: OrderManageContract.IPresenter

    private lateinit var mAutoRefreshView: AutoRefreshView

    override fun onViewInflated(rootView: View) {
        setSwipeBackEnable(false)
        mPresenter = OrderManagePresenter(this)

        mAutoRefreshView = rootView.findViewById(R.id.recycle_view)
        mAutoRefreshView.let {
            // Lets SwipeItemLayout rows inside the list react to swipe gestures.
            it.contentView.addOnItemTouchListener(SwipeItemLayout.OnSwipeItemTouchListener(context))
            it.adapter = mAdapter
            // The presenter later passes a value back to deleteOrderSuccess or updateOrder to change
            // that row; deletes send a key that maps to the clicked bean.
            mAdapter.setOnItemChildClickListener { adapter, view, i ->
                val bean = mAutoRefreshView.adapter.getItem(i) as OrderBean
                // Any other child click on the row is treated as a delete request.
                if (view.id == R.id.tv_order_status) {
                    // The status button triggers the next step for the order's current status
                    when (bean.status) {
                        2 -> {
                            // The row index is passed along, but updateOrder finds the row again
                            // by id, so a shifted list still updates the right order.
                            mPresenter.acceptOrder(i, bean.id)
                        }
                        8 -> {
                            mPresenter.startOrder(i, bean.id)
                        }
                        9 -> {
                            mPresenter.finishOrder(i, bean.id)
                        }
                        10 -> {
                            // activity!! throws if the fragment is no longer attached when the tap
                            // arrives.
                            SupportFragmentManager.Builder(activity!!)
                                    .setFragment(OrderEvaluateFragment.newInstance(bean.id))
                                    .setContainerViewId(R.id.container)
                                    .build()
                                    .startFragment(true)
                        }
                        else -> OrderDetailActivity.startActivity(view.context, bean.id)
                    }
                } else {
                    // Keys increase with each delete, so two deletes in flight get distinct keys
                    // such as 0 and 1 and never overwrite each other in mPendingDeletes.
                    val key = mNextDeleteKey++
                    mPendingDeletes[key] = bean
                    mPresenter.deleteOrder(key, bean.id)
                }
            }

            it.setOnRequestListener(object : OnRequestListener<OnResultListener> {
                override fun onRequest(page: Int, listener: OnResultListener?): String {
                    mPresenter.getOrderList(page, mOrderType)
                    // Kept so that showData can hand the page result back, and listener!! throws
                    // if none is supplied.
                    mResultListener = listener!!
                    return ""
                }
            })
        }

    }


    companion object {
        fun newInstance(type: Int): OrderListFragment {
            val fragment = OrderListFragment()
            val bundle = Bundle()
            bundle.putInt("INT", type)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Stays 3 only when the fragment has no arguments, and in that case initData never triggers
     * the first refresh.
     */
    private var mOrderType: Int = 3

    /**
     * Built at construction so it exists before onViewInflated attaches it to the list.
     */
    private val mAdapter = OrderListAdapter(mutableListOf())

    /**
     * Holds the exact bean object behind each in-flight delete key until deleteOrderSuccess
     * consumes it.
     */
    private val mPendingDeletes = mutableMapOf<Int, OrderBean>()

    private var mNextDeleteKey = 0

    /**
     * Set on the first onRequest, so a showData call before any page request would throw
     * UninitializedPropertyAccessException.
     */
    private lateinit var mResultListener: OnResultListener

    override fun initData() {
        arguments?.let {
            // getInt yields 0 if the bundle lacks "INT".
            mOrderType = it.getInt("INT")
            mAutoRefreshView.refresh()
        }
    }

    override fun showData(data: OrderListBean) {
        mResultListener.onResponse(data)
    }

    override fun deleteOrderSuccess(position: Int) {
        // Removing the entry consumes the key, so a repeated or unknown key returns without
        // changing the list.
        val bean = mPendingDeletes.remove(position) ?: return
        // The identity match removes only that exact object, and if a refresh replaced the list
        // meanwhile, index is -1 and nothing changes.
        val index = mAutoRefreshView.adapter.data.indexOfFirst { it === bean }
        if (index < 0) return
        mAutoRefreshView.adapter.data.removeAt(index)
        mAdapter.notifyItemRemoved(index)
    }

    override fun updateOrder(position: Int, orderBean: OrderBean) {
        // Matches by order id and ignores position, replacing the whole bean.
        val index = mAutoRefreshView.adapter.data.indexOfFirst { (it as? OrderBean)?.id == orderBean.id }
        if (index < 0) return
        mAutoRefreshView.adapter.data[index] = orderBean
        mAdapter.notifyItemChanged(index)
    }

    /**
     * Runs on the main thread because it touches adapter data and notifies the view.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun onEvent(event: Event) {
        when (event.name) {
            "BASE_ORDER_UPDATED" -> {
                (event.data as BaseOrderBean?)?.let {
                    // i tracks the adapter index of data so that only the first row with a
                    // matching id is refreshed.
                    var i = 0
                    for (data in mAutoRefreshView.adapter.data) {
                        // The cast throws ClassCastException if any row is not an OrderBean.
                        data as OrderBean
                        if (data.id == it.id) {
                            data.id = it.id
                            data.status = it.status
                            data.updateTimeStr = it.updateTimeStr
                            data.statusComment = it.statusComment
                            data.statusShortComment = it.statusShortComment
                            mAdapter.notifyItemChanged(i)
                            return
                        }
                        i++
                    }
                }
            }
        }
    }
}
