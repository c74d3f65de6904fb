/*
 * Runs a withdrawal form: the user enters an amount that must stay within a balance taken from the
 * fragment arguments, picks or sets up a payout account, then confirms with a password. The
 * withdraw button is enabled only while the user has an account set, and that state is refreshed
 * whenever the screen resumes. Tapping withdraw only validates the amount and opens the password
 * screen. A "VERIFY_PWD_SUCCESS" event then makes the presenter submit the amount, and its success
 * callback replaces this screen with a result screen. initData writes to views, so onViewInflated
 * must have run first.
 */
package com.syvarix.chatroom.feature.mine.setting.widthdraw.apply

import android.os.Bundle
import android.support.v4.app.FragmentActivity
import android.text.Editable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.britetix.androidlib.eventbus.Event
import com.britetix.androidlib.eventbus.EventBusManager
import com.britetix.androidlib.fragment.BaseFragment
import com.britetix.androidlib.fragment.SupportFragmentManager
import com.britetix.androidlib.util.ResourceUtils
import com.britetix.androidlib.util.StringUtils
import com.britetix.androidlib.util.toast.ToastHelper
import com.syvarix.chatroom.R
import com.syvarix.chatroom.feature.Navigator
import com.syvarix.chatroom.feature.login.model.bean.UserInfo
import com.syvarix.chatroom.feature.mine.setting.MySettingContract
import com.syvarix.chatroom.feature.mine.setting.model.bean.WithdrawBean
import com.syvarix.chatroom.feature.mine.setting.presenter.WithdrawPresenter
import com.syvarix.chatroom.feature.mine.setting.widthdraw.withdrawpwd.UpdateWithdrawPwdFragment
import com.syvarix.chatroom.feature.mine.setting.widthdraw.withdrawpwd.account.alipay.SetAlipayAccountFragment
import com.syvarix.chatroom.feature.mine.wallet.model.bean.WithDrawaBean

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class WithDrawalFragment : BaseFragment(), View.OnClickListener, MySettingContract.IView {
    private lateinit var mMoneyEt: EditText
    private lateinit var mWithDrawalMoneyTv: TextView
    private lateinit var mWithDrawalAllMoney: TextView
    private lateinit var mAlipay: TextView
    private lateinit var mAlipayAccountName: TextView
    private lateinit var mAlipayAccountEmail: TextView
    private lateinit var mArrow: ImageView
    private lateinit var mWithDrawTv: TextView
    /**
     * Re-read in onShow so that an account added on the setup screen shows up when the user
     * returns here.
     */
    private lateinit var mUserInfo: UserInfo
    /**
     * Assigned in initData; onEvent calls it, so a verification event can only be handled after
     * initData has run.
     */
    private lateinit var mPresenter: MySettingContract.Presenter

    override fun setContextView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.with_drawal_fragment, container, false)
    }

    override fun onViewInflated(rootView: View) {
        mMoneyEt = rootView.findViewById(R.id.et_apply_money)
        mWithDrawalMoneyTv = rootView.findViewById(R.id.tv_can_money)
        mWithDrawalAllMoney = rootView.findViewById(R.id.tv_all_with_drawal)
        mAlipay = rootView.findViewById(R.id.tv_alipay)
        mAlipayAccountName = rootView.findViewById(R.id.tv_pay_account_name)
        mAlipayAccountEmail = rootView.findViewById(R.id.tv_pay_account_email)
        mArrow = rootView.findViewById(R.id.tv_arrow_to_alipay)
        mWithDrawTv = rootView.findViewById(R.id.tv_withdraw)
        mWithDrawalAllMoney.setOnClickListener(this)
        mWithDrawTv.setOnClickListener(this)
        mUserInfo = UserInfo.getUserInfo()
        // With an account set, its name and number are shown and withdraw is enabled. Without one,
        // the label and arrow open account setup and withdraw stays disabled until onShow finds an
        // account.
        if (mUserInfo.isSetAlipayAccount()) {
            mAlipay.text = "支付宝"
            mAlipayAccountName.text = mUserInfo.alipayName
            mAlipayAccountEmail.text = mUserInfo.alipayNo
            mAlipayAccountName.visibility = View.VISIBLE
            mAlipayAccountEmail.visibility = View.VISIBLE
            mAlipayAccountName.text = mUserInfo.alipayName
            mAlipayAccountEmail.text = mUserInfo.alipayNo
            mArrow.visibility = View.GONE
            mWithDrawTv.isEnabled = true
        } else {
            mArrow.setOnClickListener(this)
            mAlipay.setOnClickListener(this)
            mWithDrawTv.isEnabled = false
            mAlipay.text = "添加支付宝账号"
            mAlipayAccountName.visibility = View.INVISIBLE
            mAlipayAccountEmail.visibility = View.INVISIBLE
            mArrow.visibility = View.VISIBLE
        }

    }

    /**
     * Stays 0 when there are no arguments, so every amount of 100 or more is rejected as above the
     * balance.
     */
    private var totalWithdrawMoney = 0

    override fun initData() {
        val arguments = arguments
        if (arguments != null) {
            // Bundle.getInt returns 0 when the key is absent.
            totalWithdrawMoney = arguments.getInt("INT")
            mWithDrawalMoneyTv.text = ResourceUtils.getStringWithArgs(R.string.wallet_withdraw_total_money, totalWithdrawMoney)
        }
        mPresenter = WithdrawPresenter(this)
    }


    /**
     * Only a resume refreshes the account state, which covers coming back from
     * SetAlipayAccountFragment; the views are set to the same two states as in onViewInflated.
     */
    override fun onShow(isResume: Boolean) {
        super.onShow(isResume)
        if (isResume) {
            mUserInfo = UserInfo.getUserInfo()
            if (mUserInfo.isSetAlipayAccount()) {
                mAlipay.text = "支付宝"
                mAlipayAccountName.visibility = View.VISIBLE
                mAlipayAccountEmail.visibility = View.VISIBLE
                mArrow.visibility = View.GONE
                mAlipayAccountName.text = mUserInfo.alipayName
                mAlipayAccountEmail.text = mUserInfo.alipayNo
                mWithDrawTv.isEnabled = true
            } else {
                mAlipay.text = "添加支付宝账号"
                mAlipayAccountName.visibility = View.INVISIBLE
                mAlipayAccountEmail.visibility = View.INVISIBLE
                mArrow.visibility = View.VISIBLE
                mWithDrawTv.isEnabled = false
            }
        }
    }


    /**
     * 设置支付宝账号
     */
    fun setAccountApply() {
        // Pushes the account setup screen into R.id.container with animation; onShow picks up the
        // result when this screen resumes.
        SupportFragmentManager.Builder(activity!!).setAnimation(true).setFragment(SetAlipayAccountFragment.newInstance()).setContainerViewId(R.id.container).build().startFragment(true)
    }


    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_alipay,
            R.id.tv_arrow_to_alipay -> {
                //设置支付宝账号
                setAccountApply()
            }
            R.id.tv_all_with_drawal -> {
                val arguments = arguments
                if (arguments != null) {
                    // Fills the field with the whole balance read again from the "INT" argument,
                    // then moves the cursor to the end of the text.
                    mMoneyEt.text = Editable.Factory.getInstance().newEditable(arguments.getInt("INT").toString())
                    mMoneyEt.setSelection(mMoneyEt.text.toString().length)
                }
            }


            R.id.tv_withdraw -> {
                // Checks run in order: empty, above the balance, then below 100. For example, with
                // a balance of 250, an entry of 300 gets the over-balance toast, 50 gets the
                // invalid-amount toast, and 150 passes.
                val text = mMoneyEt.text.toString()
                if (StringUtils.isEmpty(text)) {
                    ToastHelper.showToast("请输入要提现的金额")
                    return
                } else if (text.toInt() > totalWithdrawMoney) {
                    ToastHelper.showToast("输入的金额已超过您所拥有的全部额度，请重新输入")
                    return
                } else if (text.toInt() == 0 || text.toInt() < 100) {
                    ToastHelper.showToast("输入的金额有误")
                    return
                }
                // Nothing is submitted here; the password screen opens with (true, 2), and the
                // submission waits for its success event in onEvent.
                SupportFragmentManager.Builder(activity!!).setAnimation(true)
                        .setFragment(UpdateWithdrawPwdFragment.newInstance(true, 2))
                        .setContainerViewId(R.id.container).build().startFragment(true)
            }
        }
    }

    /**
     * 提现申请成功
     */
    override fun onWithDrawDataSuccess(withdrawBean: WithdrawBean) {
        // Broadcasts the money notice so that subscribers can refresh the balance they show.
        EventBusManager.postEvent("EVENT_NOTICE_MONEY")
        val bean = WithDrawaBean()
        bean.money = withdrawBean.pickCoin
        // If the fragment is no longer attached, the success is ignored and no navigation happens.
        val host = activity ?: return
        // This form is popped before the result screen is pushed, so going back from the result
        // does not return to the filled-in form.
        SupportFragmentManager.Builder(host).setFragment(this).build().popFragment()
        SupportFragmentManager.Builder(host).setAnimation(false).setFragment(WithdrawResultFragment.newInstance(bean))
                .setContainerViewId(R.id.container).build()
                .startFragment(true)

    }

    override fun setWithdrawPwdSuccess() {

    }

    override fun verifyWithdrawPwdResult(isSuccess: Boolean) {
    }

    /**
     * Delivered on the main thread, so reading the EditText here is allowed; the type 2 matches
     * the one given to the password screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun onEvent(event: Event) {
        when (event.name) {
            "VERIFY_PWD_SUCCESS" -> {
                // Parses the field again at this point, so any edit made after validation is what
                // gets submitted.
                mPresenter.postWithData(mMoneyEt.text.toString().toInt(), 2)
            }
        }
    }

    companion object {
        /**
         * initData and the fill-all click both read the balance back under the "INT" argument key.
         */
        fun newInstance(money: Int): WithDrawalFragment {
            return Navigator.wrapFragment(WithDrawalFragment::class.java, money)
        }
    }


}
