/*
 * A gift page fragment that inflates the wallet layout and does no further setup. initData and
 * onViewInflated are empty, so the page shows only what the layout itself defines. The list, text,
 * grid and presenter fields keep their initial values. newInstance creates an instance with no
 * argument bundle.
 */
package com.syvarix.chatroom.feature.room.pop.gift.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.GridView
import android.widget.TextView
import com.britetix.androidlib.fragment.BaseFragment
import com.syvarix.chatroom.R
import com.syvarix.chatroom.feature.mine.wallet.WalletContract
import com.syvarix.chatroom.feature.mine.wallet.model.bean.PriceBean

/**
 * 礼物碎片界面
 */
class GiftPageFagment : BaseFragment() {
    private val mData = ArrayList<PriceBean>()
    private var mMoneyTv: TextView? = null
    private var mWithDrawMoneyTv: TextView? = null
    private var mGridView: GridView? = null
    private var mPresenter: WalletContract.IPresenter? = null
    override fun setContextView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflating with a null root means the layout_ attributes on the layout's root are not
        // applied against the container.
        val view = inflater.inflate(R.layout.wallet_fragment, null)
        return view
    }

    override fun initData() {}

    override fun onViewInflated(rootView: View) {}

    companion object {

        fun newInstance(): GiftPageFagment {
            val fragment = GiftPageFagment()
            return fragment
        }
    }

}
