/*
 * Collects an account holder name and an Alipay account, then accepts the account only if
 * AlipayAccountUtils classifies it as an email or a phone number. It sends both values through
 * MySettingModel.addAlipayAccount while a loading dialog is shown. On success it writes the
 * returned values into UserInfo and replaces itself with AlipayAccountFragment. The fragment is
 * its own TextWatcher for both inputs, so the save button's enabled state always reflects the
 * contents of both fields.
 */
package com.syvarix.chatroom.feature.mine.setting.widthdraw.withdrawpwd.account.alipay

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.britetix.androidlib.dialog.LoadingDialog
import com.britetix.androidlib.fragment.BaseFragment
import com.britetix.androidlib.fragment.SupportFragmentManager
import com.britetix.androidlib.net.response.Callback
import com.britetix.androidlib.net.response.ResponseFailure
import com.britetix.androidlib.util.ResourceUtils
import com.britetix.androidlib.util.SoftKeyBoardUtil
import com.britetix.androidlib.util.toast.ToastHelper
import com.britetix.androidlib.widget.LoginInputView
import com.britetix.androidlib.widget.titlebar.TitleBarView
import com.syvarix.chatroom.R
import com.syvarix.chatroom.feature.login.model.bean.UserInfo
import com.syvarix.chatroom.feature.mine.setting.model.MySettingModel
import com.syvarix.chatroom.feature.mine.setting.model.bean.AlipayAccountBean
import com.syvarix.chatroom.utils.AlipayAccountUtils

class SetAlipayAccountFragment : BaseFragment(), TextWatcher {
    private lateinit var mConfirmTv: TextView
    lateinit var mAlipayAccountInput: LoginInputView
    lateinit var mAccountNameInput: LoginInputView
    override fun setContextView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.set_alipay_account_fragment, container, false)
    }

    override fun onViewInflated(rootView: View) {
        // When an account already exists, the title switches to the new-account wording; otherwise
        // the layout's own title is kept.
        if (UserInfo.getUserInfo().isSetAlipayAccount()) {
            findViewById<TitleBarView>(R.id.title_bar)
                    .setTitle(ResourceUtils.getString(R.string.setting_new_alipay_account_title))
        }
        // mLoadingDialog is not declared in this class, so it comes from BaseFragment.
        mLoadingDialog = LoadingDialog(context)
        mConfirmTv = rootView.findViewById(R.id.tv_save)
        mAccountNameInput = rootView.findViewById(R.id.input_name)
        mAlipayAccountInput = rootView.findViewById(R.id.input_account)

        // Both inputs share one watcher, so an edit in either field reruns afterTextChanged, which
        // checks both fields.
        mAccountNameInput.addTextChangedListener(this)
        mAlipayAccountInput.addTextChangedListener(this)

        mConfirmTv.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The raw account text is checked, not the space-stripped text. The name is not
                // validated beyond the non-empty check that enables the button.
                if (AlipayAccountUtils.isEmail(mAlipayAccountInput.getInputContent()) || AlipayAccountUtils.isPhone(mAlipayAccountInput.getInputContent())) {
                    showLoading(ResourceUtils.getString(R.string.loading))
                    // The argument order is the name first and then the account, matching what the
                    // user typed into each field.
                    MySettingModel.addAlipayAccount(mAccountNameInput.getInputContent(), mAlipayAccountInput.getInputContent(),
                            object : Callback<AlipayAccountBean> {
                                override fun onFailure(response: ResponseFailure?) {
                                    // The inputs are left untouched on failure, so the user can
                                    // correct them and tap save again.
                                    hideLoading()
                                    ToastHelper.showToast(response?.msg)
                                }

                                override fun onResponse(response: AlipayAccountBean?) {
                                    hideLoading()
                                    // The server's returned values are stored rather than the
                                    // typed text, and save() persists them so
                                    // AlipayAccountFragment displays them.
                                    UserInfo.getUserInfo().let {
                                        it.alipayNo = response!!.alipayNo
                                        it.alipayName = response.alipayName
                                        it.save()
                                    }
                                    ToastHelper.showToast("设置成功")
                                    // If the response arrives after the fragment has detached,
                                    // navigation is skipped, but UserInfo has already been
                                    // updated.
                                    val host = activity ?: return
                                    // This follows the same pop-then-start pattern as
                                    // AlipayAccountFragment, ending on the account display screen.
                                    SupportFragmentManager.Builder(host)
                                            .setFragment(this@SetAlipayAccountFragment)
                                            .build().popFragment()
                                    SupportFragmentManager.Builder(host)
                                            .setAnimation(true)
                                            .setFragment(AlipayAccountFragment.newInstance())
                                            .setContainerViewId(R.id.container)
                                            .build().startFragment(true)
                                }

                            })
                } else {
                    // An account in the wrong format sends no request, and the loading dialog is
                    // never shown.
                    ToastHelper.showToast("请输入正确的支付宝账号！")
                }
            }

        })
    }

    override fun initData() {
        // The keyboard opens focused on the name field, and the 300 ms delay postpones this until
        // after the view is shown.
        mAccountNameInput.postDelayed({ SoftKeyBoardUtil.showInputMethodForQuery(mAccountNameInput.inputEt) }, 300)
    }

    companion object {
        fun newInstance(): SetAlipayAccountFragment = SetAlipayAccountFragment()
    }

    /**
     * This callback and onTextChanged are empty; TextWatcher requires them, but only
     * afterTextChanged matters.
     */
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

    }

    // The save button is enabled only when both inputs contain non-space characters
    override fun afterTextChanged(s: Editable?) {
        // Only the space character is stripped. For example, a name of "   " gives length 0 and
        // disables save, while other whitespace still counts.
        mConfirmTv.isEnabled = mAccountNameInput.getInputContent().replace(" ", "").length > 0
                && mAlipayAccountInput.getInputContent().replace(" ", "").length > 0
    }
}
