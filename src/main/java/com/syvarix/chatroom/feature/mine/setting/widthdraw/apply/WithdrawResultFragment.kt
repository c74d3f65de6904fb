/*
 * Shows the outcome of a withdrawal application. initData reads a WithDrawaBean from the "DATA"
 * argument and asks the presenter for that withdrawal's info. onWithDrawDataSuccess then reveals
 * one of two ViewStubs, depending on whether WithdrawStatus.isApplying accepts the returned
 * status. onViewInflated creates the presenter and finds the stubs, so it must run before
 * initData, or the lateinit access throws. An event-bus handler stores an amount in mMoney, which
 * the resubmit button may use when it reopens the withdrawal screen.
 */
package com.syvarix.chatroom.feature.mine.setting.widthdraw.apply

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.view.ViewStub

import com.britetix.androidlib.eventbus.Event
import com.britetix.androidlib.fragment.BaseFragment
import com.britetix.androidlib.fragment.SupportFragmentManager
import com.britetix.androidlib.util.ResourceUtils
import com.syvarix.chatroom.R
import com.syvarix.chatroom.common.WithdrawStatus
import com.syvarix.chatroom.feature.Navigator
import com.syvarix.chatroom.feature.mine.setting.MySettingContract
import com.syvarix.chatroom.feature.mine.setting.model.bean.WithdrawBean
import com.syvarix.chatroom.feature.mine.setting.presenter.WithdrawPresenter
import com.syvarix.chatroom.feature.mine.setting.widthdraw.event.WithdrawEvent
import com.syvarix.chatroom.feature.mine.wallet.model.bean.WithDrawaBean

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * @describe 提现申请结果显示
 */
class WithdrawResultFragment : BaseFragment(), MySettingContract.IView {

    /**
     * Setting a ViewStub's visibility to VISIBLE inflates its layout, after which its child views
     * can be found by id.
     */
    private lateinit var mRoomFailureView: ViewStub
    private lateinit var mRoomSuccessView: ViewStub

    /**
     * Its withdrawaId drives the info request, and its money seeds the resubmitted withdrawal.
     */
    private var mWithdrawalBean: WithDrawaBean? = null
    /**
     * Last amount delivered by an EVENT_ALL_MONEY event; it stays 0 if no such event has arrived.
     */
    private var mMoney: Int = 0
    private lateinit var mPresenter: MySettingContract.Presenter

    override fun setContextView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.withdraw_result_fragment, container, false)
    }

    override fun onViewInflated(rootView: View) {
        mPresenter = WithdrawPresenter(this)
        // The field named for success holds the applying stub, shown for the applying status and
        // for status 2.
        mRoomSuccessView = findViewById(R.id.vs_layout_applying)
        mRoomFailureView = findViewById(R.id.vs_layout_applying_failed)
    }

    override fun initData() {
        val bundle = arguments
        if (bundle != null) {
            mWithdrawalBean = bundle.getParcelable<Parcelable>("DATA") as WithDrawaBean
            mWithdrawalBean?.let {
                // The id is sent to the presenter; the result is handled by onWithDrawDataSuccess.
                mPresenter.getWithdrawInfo(it.withdrawaId)
            }
        }
    }

    companion object {

        fun newInstance(withdrawBean: WithDrawaBean): WithdrawResultFragment {
            return Navigator.wrapFragment(WithdrawResultFragment::class.java, withdrawBean)
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onWithDrawDataSuccess(withdrawBean: WithdrawBean) {
        // Any status that isApplying rejects shows the failure layout and wires the resubmit
        // button.
        if (!WithdrawStatus.isApplying(withdrawBean.status)) {
            mRoomFailureView!!.visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_repost_request).setOnClickListener {
                // This screen is popped without animation before the withdrawal screen is started
                // with animation.
                mWithdrawalBean?.let { bean ->
                    //关闭当前界面
                    SupportFragmentManager.Builder(activity!!)
                        .setAnimation(false).setFragment(this)
                        .build()
                        .popFragment()

                    // If the bean carries no amount, mMoney plus pickCoin is used; for example 500
                    // plus 100 opens the withdrawal screen with 600.
                    if (bean.money == 0) {
                        bean.money = mMoney + withdrawBean.pickCoin
                    }
                    //跳转到提现界面
                    SupportFragmentManager.Builder(activity!!)
                        .setAnimation(true)
                        .setFragment(WithDrawalFragment.newInstance(bean.money))
                        .setContainerViewId(R.id.container)
                        .build()
                        .startFragment(true)
                }
            }
            val tvFailedText: TextView = findViewById(R.id.tv_icon_text)
            // For status 4, the bean's title replaces the failure icon text.
            if (withdrawBean.status == 4) {
                tvFailedText.text = withdrawBean.title
            }
            // Status 2 swaps to the applying layout and fills in the amount and reason, even
            // though it went down the failure path.
            if (withdrawBean.status == 2) {
                mRoomFailureView!!.visibility = View.GONE
                mRoomSuccessView!!.visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_withdraw_money).text =
                    ResourceUtils.getStringWithArgs(
                        R.string.money_with_symbol,
                        withdrawBean.pickMoney
                    )
                findViewById<TextView>(R.id.tv_is_though).text = withdrawBean.reason
            }
            // This tip is set for every non-applying status, including status 2.
            findViewById<TextView>(R.id.tv_failed_tip).text =
                ResourceUtils.getString(R.string.apply_no_through_pick) + "\n" + withdrawBean.examineRemark
        } else {
            // Unlike the status-2 branch, pickMoney is passed through toInt() before formatting
            // here.
            mRoomSuccessView!!.visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_withdraw_money).text =
                ResourceUtils.getStringWithArgs(
                    R.string.money_with_symbol,
                    withdrawBean.pickMoney.toInt()
                )
            findViewById<TextView>(R.id.tv_is_though).text = withdrawBean.reason
        }
    }


    /**
     * Runs on the main thread; event names other than EVENT_ALL_MONEY are ignored, and its data
     * must be an Int.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun onEvent(event: Event) {
        when (event.name) {
            WithdrawEvent.EVENT_ALL_MONEY -> {
                mMoney = event.data as Int
            }
        }
    }


    /**
     * The password callbacks of the contract do nothing on this screen.
     */
    override fun setWithdrawPwdSuccess() {}
    override fun verifyWithdrawPwdResult(isSuccess: Boolean) {}
}
