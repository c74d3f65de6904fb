/*
 * Opens a single fragment container page and starts OrderDetailFragment with the order id passed
 * in the intent.
 */
package com.syvarix.chatroom.feature.order.detail.view

import android.content.Context
import android.os.Bundle
import com.britetix.androidlib.activity.BaseActivity
import com.britetix.androidlib.fragment.SupportFragmentManager
import com.syvarix.chatroom.R
import com.syvarix.chatroom.feature.Navigator

/**
 * 订单详情页面：承载 OrderDetailFragment（评价页也在同一容器中打开）
 */
class OrderDetailActivity : BaseActivity() {

    private var mOrderId = 0L

    companion object {
        fun startActivity(context: Context?, orderId: Long) {
            val bundle = Bundle()
            // The id travels under the key 'LONG', which initIntent reads back; a null context
            // starts nothing.
            bundle.putLong("LONG", orderId)
            context?.let { Navigator.startActivity(it, OrderDetailActivity::class.java, bundle) }
        }
    }

    override fun initIntent() {
        // A missing extra yields 0, and the id has to be read here before initViews passes it to
        // the fragment.
        mOrderId = intent.getLongExtra("LONG", 0)
    }

    override fun initViews(savedInstanceState: Bundle?) {
        setContentView(R.layout.container_fragment)
        SupportFragmentManager.Builder(this)
                .setAnimation(false)
                .setFragment(OrderDetailFragment.newInstance(mOrderId))
                .setContainerViewId(R.id.container)
                .build().startFragment(true)
    }

    override fun initData() {
    }
}
