/*
 * Opens the pay-order screen for one anchor. startActivity packs the anchor id into the launch
 * bundle, initIntent reads it back and initViews builds PayOrderFragment with it. Soft-keyboard
 * observation starts in initData and stops in onDestroy.
 */
package com.syvarix.chatroom.feature.order.pay.view

import android.content.Context
import android.os.Bundle

import com.britetix.androidlib.activity.BaseActivity
import com.britetix.androidlib.fragment.SupportFragmentManager
import com.britetix.androidlib.util.SoftKeyBoardUtil
import com.syvarix.chatroom.R
import com.syvarix.chatroom.feature.Navigator

/**
 * class describe：立即支付页面
 */
class PayOrderActivity : BaseActivity() {

    private var mAnchorId = 0L

    companion object {
        /**
         * The id travels under the "LONG" key, which initIntent must read with the same key.
         */
        fun startActivity(context: Context, anchorId: Long) {
            val bundle = Bundle()
            bundle.putLong("LONG", anchorId)
            Navigator.startActivity(context, PayOrderActivity::class.java, bundle)
        }
    }

    override fun initIntent() {
        val intent = intent
        // Defaults to 0 if absent. This must run before initViews, or the fragment is built with
        // 0.
        mAnchorId = intent.getLongExtra("LONG", 0)
    }

    override fun initViews(savedInstanceState: Bundle?) {
        setContentView(R.layout.container_fragment)
        SupportFragmentManager.Builder(this)
                .setAnimation(false)
                .setFragment(PayOrderFragment.newInstance(mAnchorId))
                .setContainerViewId(R.id.container)
                .build().startFragment(true)
    }

    override fun initData() {
        SoftKeyBoardUtil.observeSoftKeyboard(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        SoftKeyBoardUtil.unObserveSoftKeyboard()
    }
}
