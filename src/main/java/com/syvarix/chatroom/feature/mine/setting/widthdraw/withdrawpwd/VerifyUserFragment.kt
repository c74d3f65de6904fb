/*
 * Verifies the user's identity with a phone number and an SMS code before the withdrawal password
 * flow continues. Both inputs share one text watcher, which enables the next button only once each
 * input reaches its configured length. The code input's get-code button checks the phone and calls
 * MySettingModel.getVerifyCode, whose success starts the countdown. The next button sends both
 * values to MySettingModel.verifyPhone; on success it leaves this screen and posts
 * "VERIFY_USER_SUCCESS", and on failure it shows the server message.
 */
package com.syvarix.chatroom.feature.mine.setting.widthdraw.withdrawpwd

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.britetix.androidlib.dialog.LoadingDialog
import com.britetix.androidlib.eventbus.EventBusManager
import com.britetix.androidlib.fragment.BaseFragment
import com.britetix.androidlib.listener.OnDebounceClickListener
import com.britetix.androidlib.net.response.Callback
import com.britetix.androidlib.net.response.ResponseFailure
import com.britetix.androidlib.util.ResourceUtils
import com.britetix.androidlib.util.SoftKeyBoardUtil
import com.britetix.androidlib.util.toast.ToastHelper
import com.britetix.androidlib.widget.LoginInputView
import com.syvarix.chatroom.R
import com.syvarix.chatroom.feature.mine.setting.model.MySettingModel

/***
 * com.syvarix.chatroom.feature.mine.setting.widthdraw.withdrawpwd.VerifyUserFragment
 * 验证用户身份界面
 * */
class VerifyUserFragment : BaseFragment(), TextWatcher {
    /**
     * These are set in onViewInflated, so any member that reads them before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mPhoneInput: LoginInputView
    private lateinit var mCodeInput: LoginInputView
    private lateinit var mNextTv: TextView

    companion object {
        fun newInstance(): VerifyUserFragment {
            return VerifyUserFragment()
        }
    }

    override fun setContextView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.mine_setting_verify_user_fragment, container, false)
    }

    override fun onViewInflated(rootView: View) {
        mLoadingDialog = LoadingDialog(context)
        mNextTv = rootView.findViewById(R.id.tv_next)
        mCodeInput = rootView.findViewById(R.id.input_code)
        mPhoneInput = rootView.findViewById(R.id.input_account)
        // Both inputs register this fragment, so an edit in either field re-runs afterTextChanged,
        // which checks both fields together.
        mPhoneInput.addTextChangedListener(this)
        mCodeInput.addTextChangedListener(this)

        //获取验证码
        mCodeInput.setGetVerifyCodeListener(object : OnDebounceClickListener() {
            override fun handleClickEvent(v: View?) {
                var mobile = mPhoneInput.inputContent
                when {
                    mobile.isEmpty() -> ToastHelper.showToast(R.string.login_hint_phone)
                    // A phone that is too short is rejected here without a request, but a longer
                    // one passes, because only a minimum length is checked.
                    mobile.length < ResourceUtils.getInteger(R.integer.phone_length) -> ToastHelper.showToast(R.string.login_input_phone_error)
                    else -> {
                        getVerifyCode(mPhoneInput.inputContent)
                    }
                }
            }
        })

        // This finds the same view as mNextTv. Its clicks are not debounced, unlike the get-code
        // button, and it only waits for the enabled state that afterTextChanged sets.
        rootView.findViewById<View>(R.id.tv_next).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                showLoading(ResourceUtils.getString(R.string.loading))
                // The values are read at click time, so any edits made after the button became
                // enabled are what get sent.
                MySettingModel.verifyPhone(mPhoneInput.inputContent, mCodeInput.inputContent, object : Callback<Any> {
                    override fun onResponse(data: Any?) {
                        hideLoading()
                        // If the fragment is already detached, activity is null and nothing is
                        // popped, though the event is still posted. The back press comes first: the
                        // event's handler pops the screens under this one itself.
                        activity?.onBackPressed()
                        EventBusManager.postEvent("VERIFY_USER_SUCCESS")
                    }

                    override fun onFailure(failure: ResponseFailure?) {
                        hideLoading()
                        ToastHelper.showToast(failure?.msg)
                    }
                })
            }
        })
    }

    /***
     * 验证码
     * */
    private fun getVerifyCode(mobile: String) {
        showLoading(ResourceUtils.getString(R.string.loading))
        MySettingModel.getVerifyCode(mobile, object : Callback<Any> {
            override fun onResponse(data: Any?) {
                hideLoading()
                // The countdown starts only after the server accepts the request, so a failed send
                // lets the user tap again at once.
                startCountTime()
            }

            override fun onFailure(failure: ResponseFailure?) {
                hideLoading()
                ToastHelper.showToast(failure?.msg)
            }
        })
    }

    fun startCountTime() {
        ToastHelper.showToast(R.string.login_code_sent)
        mCodeInput.startCountDown()
        // The 300 ms delay gives the countdown and toast time to settle before the keyboard opens
        // on the code field.
        mCodeInput.postDelayed({
            SoftKeyBoardUtil.showInputMethodForQuery(mCodeInput.inputEt)
        }, 300)

    }

    override fun showLoading(msg: String?) {
        mLoadingDialog.setLoadingTip(msg).show()
    }

    override fun hideLoading() {
        mLoadingDialog.hide()
    }


    /**
     * This reads mPhoneInput, so it has to run after onViewInflated. It puts focus on the phone
     * field first.
     */
    override fun initData() {
        SoftKeyBoardUtil.showInputMethodForQuery(mPhoneInput.inputEt)
    }

    override fun afterTextChanged(s: Editable?) {
        // The lengths are minimums. For example, a phone of full length with a code one character
        // short leaves the button disabled.
        mNextTv.isEnabled = mPhoneInput.inputContent.length >= ResourceUtils.getInteger(R.integer.phone_length)
                && mCodeInput.inputContent.length >= ResourceUtils.getInteger(R.integer.login_verify_code_length)
    }

    /**
     * Only afterTextChanged does any work; the other two TextWatcher callbacks are required by the
     * interface.
     */
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

}
