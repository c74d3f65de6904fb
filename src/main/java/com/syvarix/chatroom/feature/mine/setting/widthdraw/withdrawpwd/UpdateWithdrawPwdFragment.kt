package com.syvarix.chatroom.feature.mine.setting.widthdraw.withdrawpwd

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.britetix.androidlib.eventbus.Event
import com.britetix.androidlib.eventbus.EventBusManager
import com.britetix.androidlib.fragment.BaseFragment
import com.britetix.androidlib.fragment.SupportFragmentManager
import com.britetix.androidlib.util.ResourceUtils
import com.britetix.androidlib.util.SoftKeyBoardUtil
import com.britetix.androidlib.util.toast.ToastHelper
import com.britetix.androidlib.widget.titlebar.TitleBarView
import com.syvarix.chatroom.R
import com.syvarix.chatroom.feature.login.model.bean.UserInfo
import com.syvarix.chatroom.feature.mine.setting.MySettingContract
import com.syvarix.chatroom.feature.mine.setting.model.bean.WithdrawBean
import com.syvarix.chatroom.feature.mine.setting.presenter.WithdrawPresenter
import com.syvarix.chatroom.feature.mine.setting.widthdraw.withdrawpwd.account.alipay.SetAlipayAccountFragment
import com.syvarix.chatroom.widget.PasswordEditText

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 提现密码更新的显示
 * */
class UpdateWithdrawPwdFragment : BaseFragment(), TextWatcher, MySettingContract.IView {

    /**
     * Set from the "BOOLEAN" argument in initData; when true, one full-length entry is only
     * checked against the server and the set-new-password steps are skipped.
     */
    private var isOnlyVerifyPwd: Boolean = false

    /**
     * Tip above the input, rewritten at each step so the user knows which password to type.
     */
    private lateinit var mTextTipTv: TextView
    private lateinit var mInputView: PasswordEditText
    private lateinit var mTitleBarView: TitleBarView

    /**
     * Captured when the fragment is created; its isSetWithdrawPwd() picks the change flow or the
     * first-time set flow, both in initData and on each completed entry.
     */
    private var mUserInfo: UserInfo = UserInfo.getUserInfo()

    private lateinit var mPresenter: MySettingContract.Presenter

    /**
     * Step counter for the change flow: 1 means enter the old password, 2 means the first new
     * entry, and 3 means the confirmation. It only moves by ++ and --, so the numeric values of
     * the step constants matter.
     */
    private var upDateStep: Int = INPUT_ORIGINAL_PWD

    /**
     * Holds the first new-password entry so the step-3 entry can be compared with it.
     */
    private var firstTimeInputPwd = ""


    /**
     * Read only when isOnlyVerifyPwd is true, to choose what happens after a successful check.
     */
    private var verifyType = VERIFY_PWD_NEW_PWD

    // 分三个步骤, 原密码 -> 新密码 -> 重复新密码
    companion object {
        /**
         * Together with VERIFIED_USER_SUCCESS (2) and INPUT_NEW_PWD (3), these form the upDateStep
         * sequence 1 → 2 → 3.
         */
        const val INPUT_ORIGINAL_PWD = 1
        const val INPUT_NEW_PWD = 3

        /**
         * These values are unrelated to the step constants and are compared only with verifyType.
         */
        const val VERIFY_PWD_NEW_PWD = 1
        const val VERIFY_PWD_APPLY_WITHDRAW = 2

        //身份验证成功
        const val VERIFIED_USER_SUCCESS = 2

        fun newInstance(): UpdateWithdrawPwdFragment {
            // The verifyType of 0 is never read, because verifyType is only read from the
            // arguments when isOnlyVerifyPwd is true.
            return newInstance(false, 0)

        }

        /**
         * initData reads the arguments back under the same "INT" and "BOOLEAN" keys.
         */
        fun newInstance(isOnlyVerifyPwd: Boolean, verifyType: Int): UpdateWithdrawPwdFragment {
            val fragment = UpdateWithdrawPwdFragment()
            val bundle = Bundle()
            bundle.putInt("INT", verifyType)
            bundle.putBoolean("BOOLEAN", isOnlyVerifyPwd)
            fragment.arguments = bundle
            return fragment
        }
    }


    /**
     * Reloads the stored user rather than using the copy captured at creation, marks the withdraw
     * status as 1, saves it, and leaves the screen.
     */
    override fun setWithdrawPwdSuccess() {
        mUserInfo = UserInfo.getUserInfo()
        mUserInfo.withdrawStatus = 1
        mUserInfo.save()
        ToastHelper.showToast("设置成功")
        activity?.onBackPressed()
    }

    /**
     * Called by the presenter after verifyWithdrawPwd, and by onEvent after identity verification.
     * The input is cleared in every case, so a failed check simply waits for a new full-length
     * entry.
     */
    override fun verifyWithdrawPwdResult(isSuccess: Boolean) {
        if (isSuccess) {
            if (isOnlyVerifyPwd) {
                // 单独提现密码验证
                val host = activity ?: return
                // This fragment is popped before the next screen is started or the event is
                // posted, so the verify screen does not stay on the stack.
                SupportFragmentManager.Builder(host).setFragment(this).build().popFragment()
                if (verifyType == VERIFY_PWD_NEW_PWD) {
                    // 验证后进入支付宝账号设置
                    SupportFragmentManager.Builder(host)
                        .setAnimation(true)
                        .setFragment(SetAlipayAccountFragment.newInstance())
                        .setContainerViewId(R.id.container)
                        .build()
                        .startFragment(true)
                } else if (verifyType == VERIFY_PWD_APPLY_WITHDRAW) {
                    // 验证申请提现流程
                    EventBusManager.postEvent("VERIFY_PWD_SUCCESS")
                }
                SoftKeyBoardUtil.hideInputMethod(mInputView)
            } else {
                // 验证原密码流程
                upDateStep++

                mTextTipTv.text = "设置新提现密码"
            }
        }
        // Clearing the text fires afterTextChanged again, but the empty length never matches the
        // required length, so no request is sent.
        mInputView.getEditableText().clear()
    }

    override fun setContextView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.update_withdraw_pwd_fragment, container, false)
    }

    override fun onViewInflated(rootView: View) {
        mPresenter = WithdrawPresenter(this)

        mTextTipTv = findViewById(R.id.tv_tip)
        mInputView = findViewById(R.id.et_input)
        mTitleBarView = findViewById(R.id.title_bar)

        findViewById<View>(R.id.tv_forget).setOnClickListener {
            SupportFragmentManager.Builder(this)
                .setAnimation(true)
                .setFragment(VerifyUserFragment.newInstance())
                .setContainerViewId(R.id.container)
                .build().startFragment(true)
        }
    }

    override fun initData() {
        // The keyboard is shown after a 300 ms delay on the input view, and the watcher is then
        // attached so that typing drives the step logic.
        mInputView.postDelayed({ SoftKeyBoardUtil.showInputMethodForQuery(mInputView) }, 300L)
        mInputView.addTextChangedListener(this)

        arguments?.let {
            isOnlyVerifyPwd = it.getBoolean("BOOLEAN", false)

            if (isOnlyVerifyPwd) {
                // 单独验证提现密码
                mTitleBarView.setTitle("提现密码")
                mTextTipTv.text = "请输入提现密码"
                // The default of 1 equals VERIFY_PWD_NEW_PWD.
                verifyType = it.getInt("INT", 1)
            } else {

                if (mUserInfo.isSetWithdrawPwd()) {
                    mTitleBarView.setTitle("修改提现密码")
                    mTextTipTv.text = "输入原提现密码"
                } else {
                    mTitleBarView.setTitle("设置提现密码")
                    mTextTipTv.text = "设置新提现密码"
                }
            }
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    /**
     * Acts only when the text reaches exactly the configured password length. For example, if that
     * length is 6, then typing the sixth digit triggers a server check, stores the entry, or
     * compares the two entries, depending on the mode and the step.
     */
    override fun afterTextChanged(s: Editable?) {
        if (mInputView.getEditableText().toString().length == ResourceUtils.getInteger(R.integer.withdraw_password_length)) {
            // 只验证提现密码
            if (isOnlyVerifyPwd) {
                mPresenter.verifyWithdrawPwd(mInputView.getEditableText().toString())
                return
            }

            if (mUserInfo.isSetWithdrawPwd()) {
                // 已经有提现密码
                when (upDateStep) {

                    INPUT_ORIGINAL_PWD -> {
                        // 输入原提现密码
                        mPresenter.verifyWithdrawPwd(mInputView.getEditableText().toString())
                    }

                    // For example, if "123456" is entered here, it is stored and the step becomes
                    // 3. If "123450" is entered next, the step drops back to 2; if "123456" is
                    // entered, the new password is sent.
                    VERIFIED_USER_SUCCESS -> {
                        // 第一次输入提现密码
                        firstTimeInputPwd = mInputView.getEditableText().toString()
                        upDateStep++

                        mTextTipTv.text = "再次确认提现密码"
                        mInputView.getEditableText().clear()
                        ToastHelper.showToast("请再次输入提现密码")
                    }

                    INPUT_NEW_PWD -> {
                        // 第二次输入提现密码
                        if (firstTimeInputPwd == mInputView.getEditableText().toString()) {
                            mPresenter.setWithdrawPwd(mInputView.getEditableText().toString())
                        } else {
                            // Returns to step 2, so both new entries must be typed again; the
                            // first value is overwritten on the next entry.
                            upDateStep--
                            mTextTipTv.text = "设置新提现密码"
                            mInputView.getEditableText().clear()
                            ToastHelper.showToast("两次密码输入不一致，请重新设置！")
                        }
                    }
                }
            } else {
                // 提现密码设置
                // 没有提现密码
                mPresenter.setWithdrawPwd(mInputView.getEditableText().toString())
            }
        }
    }

    override fun onWithDrawDataSuccess(withdrawBean: WithdrawBean) {
    }

    /**
     * Runs on the main thread because it changes views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun onEvent(event: Event) {
        when (event.name) {
            "VERIFY_USER_SUCCESS" -> {
                // A successful identity check stands in for the old password: it reuses the
                // success path, which advances the step from 1 to 2 and clears the input.
                verifyWithdrawPwdResult(true)
                ToastHelper.showToast("身份验证成功, 请输入新的提现密码")
            }
            else -> {
            }
        }
    }
}
