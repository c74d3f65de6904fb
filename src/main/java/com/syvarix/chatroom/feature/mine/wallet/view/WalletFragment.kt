/*
 * Shows the user's wallet (balance, withdrawable amount, estimated withdrawal and a grid of
 * recharge amounts) and starts the recharge and withdrawal flows. onViewInflated binds views and
 * the presenter, initData asks the presenter for wallet info, and the presenter answers through
 * showData, which caches the WalletBean, saves the balance into UserInfo, broadcasts the
 * withdrawable amount and fills the grid. Recharge goes from the button to chargeNow, then
 * showChargeOrder hands the Alipay parameters to AliPayHelper, whose callbacks toast and reload on
 * success. The cached WalletBean decides which withdrawal page opens, and an "EVENT_NOTICE_MONEY"
 * event also reloads.
 */
package com.syvarix.chatroom.feature.mine.wallet.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.GridView
import android.widget.TextView

import com.britetix.androidlib.dialog.LoadingDialog
import com.britetix.androidlib.eventbus.Event
import com.britetix.androidlib.eventbus.EventBusManager
import com.britetix.androidlib.fragment.BaseFragment
import com.britetix.androidlib.fragment.SupportFragmentManager
import com.britetix.androidlib.util.ListUtils
import com.britetix.androidlib.util.ResourceUtils
import com.britetix.androidlib.util.ViewHelper
import com.britetix.androidlib.util.ViewUtils
import com.britetix.androidlib.util.toast.ToastHelper
import com.britetix.androidlib.widget.titlebar.TitleBarView
import com.syvarix.chatroom.R
import com.syvarix.chatroom.feature.Navigator
import com.syvarix.chatroom.feature.login.model.bean.UserInfo
import com.syvarix.chatroom.feature.mine.setting.widthdraw.apply.WithDrawalFragment
import com.syvarix.chatroom.feature.mine.setting.widthdraw.apply.WithdrawResultFragment
import com.syvarix.chatroom.feature.mine.wallet.WalletContract
import com.syvarix.chatroom.feature.mine.wallet.adapter.WalletAdapter
import com.syvarix.chatroom.feature.mine.wallet.detail.view.DetailFragment
import com.syvarix.chatroom.feature.mine.wallet.model.bean.PriceBean
import com.syvarix.chatroom.feature.mine.wallet.model.bean.WalletBean
import com.syvarix.chatroom.feature.mine.wallet.model.bean.WithDrawaBean
import com.syvarix.chatroom.feature.mine.wallet.presenter.WalletPresenter
import com.syvarix.chatroom.feature.order.pay.model.bean.PaymentInfoBean
import com.syvarix.chatroom.feature.web.WebUrls
import com.syvarix.chatroom.helper.alipay.AliPayHelper

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 我的钱包
 */
class WalletFragment : BaseFragment(), WalletContract.IView, AliPayHelper.AliPayCallback {

    private lateinit var mMoneyTv: TextView
    private lateinit var mWithDrawMoneyTv: TextView
    private lateinit var mExpectMoneyTv: TextView
    private lateinit var mGridView: GridView
    /**
     * The same list instance is given to the adapter, so mutating it and calling
     * notifyDataSetChanged refreshes the grid; the checked item supplies the recharge amount.
     */
    private val mData: ArrayList<PriceBean> = ArrayList()
    private lateinit var mAdapter: WalletAdapter
    private lateinit var mPresenter: WalletContract.IPresenter
    /**
     * Passing this as the callback routes payment results to onCancel, onFailed and onSuccess
     * below.
     */
    private val mAlipayHelper = AliPayHelper(this)
    /**
     * Stays null until the first showData; until then the withdraw area click does nothing.
     */
    private var mWalletBean: WalletBean? = null

    companion object {
        fun newInstance(): WalletFragment {
            return WalletFragment()
        }
    }

    override fun setContextView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.wallet_fragment, container, false)
    }

    override fun onViewInflated(rootView: View) {

        // Must be assigned before initData calls getWalletInfo, otherwise the lateinit access
        // throws.
        mPresenter = WalletPresenter(this)

        mLoadingDialog = LoadingDialog(context)
        mGridView = rootView.findViewById(R.id.gv_price)
        mMoneyTv = rootView.findViewById(R.id.tv_money)
        mExpectMoneyTv = rootView.findViewById(R.id.tv_expect)
        mWithDrawMoneyTv = rootView.findViewById(R.id.tv_can_withdraw_money)
        mAdapter = WalletAdapter(context!!, mData)
        mGridView.adapter = mAdapter

        // 设置字体格式
        ViewUtils.getTypeface("047-CAI978.TTF").let {
            mMoneyTv.typeface = it
            mWithDrawMoneyTv.typeface = it
        }

        rootView.findViewById<TitleBarView>(R.id.title_bar).setOnRightClickListener {
            // 跳转到明细页面
            SupportFragmentManager.Builder(activity!!)
                    .setFragment(DetailFragment())
                    .setContainerViewId(R.id.container)
                    .build()
                    .startFragment(true)
        }

        // 立即充值
        this.findViewById<TextView>(R.id.tv_charge_now).setOnClickListener {
            // chargeNow is called once per checked item with the literal 2 and that item's rmb;
            // showData checks only the first item, so normally one order is requested.
            if (mData.isNotEmpty()) {
                for (item in mData) {
                    if (item.isChecked) {
                        mPresenter.chargeNow(2, item.rmb)
                    }
                }
            }
        }

        this.mExpectMoneyTv.setOnClickListener {
            Navigator.startWebViewActivity(it.context, WebUrls.getExplanationUrl(4))
        }

        this.findViewById<View>(R.id.tv_wallet_explanation).setOnClickListener {
            Navigator.startWebViewActivity(it.context, WebUrls.getExplanationUrl(5))
        }

        this.findViewById<View>(R.id.cl_withdraw).setOnClickListener { view ->
            this.mWalletBean?.let { bean ->
                // 如果没有提现过
                if (bean.lastWithdrawId == 0) {
                    // pickMoney is compared after toInt, so the check is on a whole number: a
                    // value converting to 99 shows the toast and stops, while 100 opens the
                    // application page with that same Int.
                    if (bean.pickMoney.toInt() < 100) {
                        ToastHelper.showToast("需要提现的金额必须大于100或者等于100")
                        return@setOnClickListener
                    }

                    // 跳转申请提现页面
                    SupportFragmentManager.Builder(activity!!)
                            .setAnimation(false)
                            .setFragment(WithDrawalFragment.newInstance(bean.pickMoney.toInt()))
                            .setContainerViewId(R.id.container)
                            .build()
                            .startFragment(true)
                } else {
                    // 跳转提现结果页面
                    val withDrawaBean = WithDrawaBean()
                    // The result page is built from the last withdrawal id plus the current
                    // withdrawable amount, not the amount of that earlier withdrawal.
                    withDrawaBean.withdrawaId = bean.lastWithdrawId
                    withDrawaBean.money = bean.pickMoney.toInt()
                    SupportFragmentManager.Builder(activity!!)
                            .setAnimation(false)
                            .setFragment(WithdrawResultFragment.newInstance(withDrawaBean))
                            .setContainerViewId(R.id.container)
                            .build()
                            .startFragment(true)
                }
            }

        }
    }

    override fun initData() {
        mPresenter.getWalletInfo()
    }

    override fun showChargeOrder(response: PaymentInfoBean) {
        // activity!! throws if the order arrives after the fragment is detached.
        this.mAlipayHelper.startPayTask(activity!!, response.getAlipayParamsStr())
    }

    override fun showData(walletBean: WalletBean) {
        this.mWalletBean = walletBean

        // The balance is saved into UserInfo so other code reading UserInfo sees the refreshed
        // value.
        val userInfo = UserInfo.getUserInfo()
        userInfo.balance = walletBean.balance
        userInfo.save()

        // Other subscribers receive the withdrawable amount as an Int under "Event_ALL_MONEY".
        EventBusManager.postEvent("Event_ALL_MONEY", walletBean.pickMoney.toInt())

        // 我的财产
        this.mMoneyTv.text = "${walletBean.balance}"
        // 预计提现
        this.mExpectMoneyTv.text = ResourceUtils.getStringWithArgs(R.string.wallet_expect_money, "${walletBean.estPickMoney}")
        // Bolds from index 4 for the length of the amount text, e.g. "12.5" gives the range 4 to
        // 8; this lands on the amount only if wallet_expect_money puts its argument after exactly
        // four characters.
        val builder = ViewHelper.Builder()
        builder.setTextView(mExpectMoneyTv)
                .setStart(4)
                .setEnd(4 + "${walletBean.estPickMoney}".length)
                .setBold(true)
        ViewHelper.setSpan(builder)
        // 可提现
        this.mWithDrawMoneyTv.text = "${walletBean.pickMoney}"

        // The grid is filled only while mData is empty, so later reloads update the texts but keep
        // the list and the user's selection; on first fill the first amount is preselected.
        if (ListUtils.isNotEmpty(walletBean.moneyList) && !this.mData.isNotEmpty()) {
            this.mData.addAll(walletBean.moneyList)
            this.mData[0].isChecked = true
        }
        this.mAdapter.notifyDataSetChanged()
    }

    override fun onCancel() {
        ToastHelper.showToast("已取消充值")
    }

    override fun onFailed() {
        ToastHelper.showToast("充值失败")
    }

    /**
     * Reloading after success makes the balance and withdrawable texts reflect the recharge.
     */
    override fun onSuccess(payResultInfo: String) {
        ToastHelper.showToast("充值成功")
        // 充值成功以后，需要更新页面数据
        this.mPresenter.getWalletInfo()
    }

    /**
     * Delivered on the main thread, so the presenter call and the later view updates start there;
     * event names other than "EVENT_NOTICE_MONEY" are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun onEvent(event: Event) {
        when (event.name) {
            "EVENT_NOTICE_MONEY" -> {
                this.mPresenter.getWalletInfo()
            }
        }
    }
}
