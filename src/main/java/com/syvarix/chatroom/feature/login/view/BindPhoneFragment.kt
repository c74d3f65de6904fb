/*
 * Binds a phone number to the current user. It checks the phone field before asking the presenter
 * for a code, then sends the phone, the code and profile fields from the saved UserInfo to
 * bindPhone. The fragment is the presenter's view, so the presenter calls back into showLoading,
 * hideLoading, startCountTime and loginSuccess. As TextWatcher for both inputs, it enables the
 * login button only when both fields are long enough.
 */
package com.syvarix.chatroom.feature.login.view

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.britetix.androidlib.dialog.LoadingDialog
import com.britetix.androidlib.features.login.LoginInterceptor
import com.britetix.androidlib.fragment.BaseFragment
import com.britetix.androidlib.fragment.SupportFragmentManager
import com.britetix.androidlib.listener.OnDebounceClickListener
import com.britetix.androidlib.util.ClickUtils
import com.britetix.androidlib.util.ResourceUtils
import com.britetix.androidlib.util.SoftKeyBoardUtil
import com.britetix.androidlib.util.toast.ToastHelper
import com.britetix.androidlib.widget.LoginInputView
import com.syvarix.chatroom.R
import com.syvarix.chatroom.feature.login.LoginContact
import com.syvarix.chatroom.feature.login.model.UserBean
import com.syvarix.chatroom.feature.login.model.bean.UserInfo
import com.syvarix.chatroom.feature.login.presenter.IBindPhonePresenter
import com.syvarix.chatroom.feature.login.presenter.LoginPresenter
import com.syvarix.chatroom.feature.main.view.MainActivity
import com.syvarix.chatroom.utils.MapUtils

/**
 *  绑定手机界面
 */

class BindPhoneFragment : BaseFragment(), TextWatcher, LoginContact.ILoginView{


    /**
     * Assigned in onViewInflated with this fragment as its view.
     */
    private lateinit var mPresenter: IBindPhonePresenter


    companion object {
        fun newInstance(): BindPhoneFragment {
            val sFragment = BindPhoneFragment()

            return sFragment
        }
    }

    private val mLoginInterceptor = LoginInterceptor()

    private lateinit var mLoginTv: TextView
    private lateinit var mPhoneInput: LoginInputView
    private lateinit var mCodeInput: LoginInputView


    override fun setContextView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.login_bind_phone_fragment, container, false)
    }

    override fun onViewInflated(rootView: View) {
        // The dialog is created before the presenter, so any showLoading call from the presenter
        // has a dialog to use.
        mLoadingDialog = LoadingDialog(context)

        mPresenter = LoginPresenter(this)

        mLoginTv = rootView.findViewById(R.id.tv_login)

        mCodeInput = rootView.findViewById(R.id.input_code)
        mPhoneInput = rootView.findViewById(R.id.input_account)

        // Both inputs report to this fragment, so an edit in either field rechecks the login
        // button.
        mPhoneInput.addTextChangedListener(this)
        mCodeInput.addTextChangedListener(this)

        mCodeInput.setGetVerifyCodeListener(object : OnDebounceClickListener() {
            override fun handleClickEvent(v: View?) {
                when {
                    // Checks run in order: an empty phone shows the hint toast, and one shorter
                    // than the phone_length resource shows the error toast. Only a long enough
                    // number requests a code.
                    mPhoneInput.getInputContent().isEmpty() ->
                        ToastHelper.showToast(R.string.login_hint_phone)
                    mPhoneInput.getInputContent().length < ResourceUtils.getInteger(R.integer.phone_length) ->
                        ToastHelper.showToast(R.string.login_input_phone_error)
                    else -> {
                        mPresenter.getVerifyCode("phone", mPhoneInput.getInputContent())
                    }
                }
            }
        })

        rootView.findViewById<TextView>(R.id.tv_login).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Because && short-circuits, isNormalClick runs only after the interceptor accepts
                // both inputs.
                if (mLoginInterceptor.checkLoginWithVerifyCode(mPhoneInput.getInputContent(), mCodeInput.getInputContent())
                        && ClickUtils.isNormalClick(view)) {
                    val info = UserInfo.getUserInfo()
                    val parmMap = MapUtils.getEmptyMap()

                    parmMap.apply {
                        put("phone", mPhoneInput.getInputContent())
                        put("phoneCode", mCodeInput.getInputContent())
                        put("nickName", info.nickName)
                        put("headImg", info.headImg)
                        // The open ids are sent only when they are non-null, so the map may carry
                        // qqOpenid, wxOpenid, both or neither.
                        if (info.qqOpenId != null) {
                            put("qqOpenid", info.qqOpenId)
                        }
                        if (info.wxOpenid != null) {
                            put("wxOpenid", info.wxOpenid)
                        }
                        put("sex", info.sex)
                    }
                    mPresenter.bindPhone(parmMap)
                }
            }
        })
    }

    /**
     * Called by the presenter after a code request succeeds.
     */
    override fun startCountTime() {
        ToastHelper.showToast(R.string.login_code_sent)
        mCodeInput.startCountDown()
    }

    override fun loginSuccess(userBean: UserBean) {
        // The user is saved before the isSetAccount check below, which reads
        // UserInfo.getUserInfo().
        userBean.userInfo.save()

        if (UserInfo.getUserInfo().isSetAccount()){
            // A set-up account goes to MainActivity and this activity finishes; otherwise
            // SetAccountFragment replaces the screen in R.id.container. Both paths use activity!!,
            // which throws if the fragment is detached.
            MainActivity.startActivity(activity!!,false)
            activity!!.finish()
        }else{
            SupportFragmentManager.Builder(activity!!)
                    .setAnimation(false)
                    .setFragment(SetAccountFragment.newInstance())
                    .setContainerViewId(R.id.container)
                    .build().startFragment()
        }
    }

    override fun showLoading(text: String?) {
        mLoadingDialog.setLoadingTip(text).show()
    }

    override fun hideLoading() {
        mLoadingDialog.hide()
    }

    /**
     * Uses mPhoneInput, so onViewInflated must have run first.
     */
    override fun initData() {
        SoftKeyBoardUtil.showInputMethodForQuery(mPhoneInput.getInputEt())
    }

    /**
     * The argument s is ignored and both fields are reread. A phone shorter than phone_length
     * disables the button whatever the code holds. A long enough phone enables it only once the
     * code reaches login_verify_code_length.
     */
    override fun afterTextChanged(s: Editable?) {
        mLoginTv.isEnabled = if (mPhoneInput.getInputContent().length >= ResourceUtils.getInteger(R.integer.phone_length))
            (mCodeInput.getInputContent().length >= ResourceUtils.getInteger(R.integer.login_verify_code_length))
        else
            false
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

    }

}
