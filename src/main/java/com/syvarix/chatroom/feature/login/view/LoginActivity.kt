/*
 * Login screen for phone plus verification code, and for QQ or WeChat authorization. The presenter
 * makes the network calls and reports back through startCountTime, loginSuccess, showLoading and
 * hideLoading. Third-party results reach mLoginResultCallback: QQ's through onActivityResult,
 * WeChat's through an EventBus event. After a successful login the user info is saved and the next
 * page is chosen: the main page, the set-account fragment, or the bind-phone fragment for an
 * unregistered third-party account. Showing a fragment hides the login form, and that visibility
 * also decides whether WeChat events are handled.
 */
package com.syvarix.chatroom.feature.login.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.FragmentActivity
import android.support.v4.util.ArrayMap
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.TextView
import com.britetix.androidlib.activity.BaseActivity
import com.britetix.androidlib.dialog.LoadingDialog
import com.britetix.androidlib.eventbus.Event
import com.britetix.androidlib.eventbus.EventBusManager
import com.britetix.androidlib.features.login.LoginInterceptor
import com.britetix.androidlib.fragment.BaseFragment
import com.britetix.androidlib.fragment.SupportFragmentManager
import com.britetix.androidlib.listener.OnDebounceClickListener
import com.britetix.androidlib.util.ResourceUtils
import com.britetix.androidlib.util.toast.ToastHelper
import com.britetix.androidlib.widget.LoginInputView
import com.syvarix.chatroom.R
import com.syvarix.chatroom.feature.login.LoginContact
import com.syvarix.chatroom.feature.login.model.UserBean
import com.syvarix.chatroom.feature.login.model.bean.UserInfo
import com.syvarix.chatroom.feature.login.presenter.LoginPresenter
import com.syvarix.chatroom.feature.main.view.MainActivity
import com.syvarix.chatroom.helper.ThirdPlatformLoginHelper
import com.syvarix.chatroom.wxapi.event.WxEvent
import com.tencent.mm.opensdk.modelmsg.SendAuth
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 登录页: 手机号+验证码登录, QQ/微信登录. 第三方账号未绑定手机时进入绑定手机页, 资料未完善时进入完善资料页,
 * 这两页放在 R.id.container 中.
 */
class LoginActivity : BaseActivity(), LoginContact.ILoginView, TextWatcher {

    /**
     * Checks the phone and code before the login request is sent.
     */
    private val mLoginInterceptor = LoginInterceptor()
    private lateinit var mPresenter: LoginPresenter
    private lateinit var mLoadingDialog: LoadingDialog
    private lateinit var mLoginLayout: View
    private lateinit var mLoginTv: TextView
    private lateinit var mPhoneInput: LoginInputView
    private lateinit var mCodeInput: LoginInputView

    /**
     * Shared by the QQ and WeChat flows, so both route the same way after authorization.
     */
    private val mLoginResultCallback = object : ThirdPlatformLoginHelper.LoginResultCallback {
        override fun loginSuccess(activity: FragmentActivity, platform: Int, bean: UserBean?) {
            // A null result is dropped without a toast.
            if (bean == null) return
            // 未注册的第三方账号没有token: 先绑定手机号
            bean.userInfo.save()
            // Logged-in users go through toNextPage; otherwise the bind-phone fragment replaces
            // the login form.
            if (UserInfo.isLogin()) toNextPage() else startFragment(BindPhoneFragment.newInstance())
        }

        override fun loginFailed(platform: Int, errorCode: Int) {
            // Any platform other than QQ gets the WeChat failure message.
            ToastHelper.showToast(if (platform == ThirdPlatformLoginHelper.PLATFORM_QQ) R.string.login_qq_fail else R.string.login_wx_fail)
        }
    }

    override fun initIntent() {
    }

    override fun initViews(savedInstanceState: Bundle?) {
        setContentView(R.layout.login_activity)
        // Registers with EventBus so onEvent receives the WeChat authorization result.
        EventBusManager.register(this)
        mLoadingDialog = LoadingDialog(this)
        mPresenter = LoginPresenter(this)
        mLoginLayout = findViewById(R.id.ll_login)
        mLoginTv = findViewById(R.id.tv_login)
        mPhoneInput = findViewById(R.id.input_account)
        mCodeInput = findViewById(R.id.input_code)
        // Both inputs share afterTextChanged, which recomputes whether login is enabled.
        mPhoneInput.addTextChangedListener(this)
        mCodeInput.addTextChangedListener(this)

        mCodeInput.setGetVerifyCodeListener(object : OnDebounceClickListener() {
            override fun handleClickEvent(v: View?) {
                when {
                    // Checks run in order: an empty phone shows the hint, and a phone shorter than
                    // phone_length shows the format error. Only a long enough number requests a
                    // code, with the type "phone". For a required length of N, N-1 digits gives
                    // the error toast.
                    mPhoneInput.getInputContent().isEmpty() -> ToastHelper.showToast(R.string.login_hint_phone)
                    mPhoneInput.getInputContent().length < ResourceUtils.getInteger(R.integer.phone_length) ->
                        ToastHelper.showToast(R.string.login_input_phone_error)
                    else -> mPresenter.getVerifyCode("phone", mPhoneInput.getInputContent())
                }
            }
        })
        mLoginTv.setOnClickListener {
            // The button is enabled by length alone; the interceptor checks the contents again
            // before the request is sent.
            if (mLoginInterceptor.checkLoginWithVerifyCode(mPhoneInput.getInputContent(), mCodeInput.getInputContent())) {
                val params = ArrayMap<String, Any>()
                params["phone"] = mPhoneInput.getInputContent()
                params["phoneCode"] = mCodeInput.getInputContent()
                mPresenter.onLoginWithVerifyCode(params)
            }
        }
        findViewById<View>(R.id.tv_login_qq).setOnClickListener(object : OnDebounceClickListener() {
            override fun handleClickEvent(v: View?) {
                // The QQ result comes back through onActivityResult and then reaches
                // mLoginResultCallback.
                ThirdPlatformLoginHelper.getInstance().loginWithQQAuthorize(this@LoginActivity, mLoginResultCallback)
            }
        })
        findViewById<View>(R.id.tv_login_wx).setOnClickListener(object : OnDebounceClickListener() {
            override fun handleClickEvent(v: View?) {
                // Only a failure to start the authorization is reported here; the WeChat result
                // arrives later through onEvent.
                ThirdPlatformLoginHelper.getInstance().loginWithWeChatAuthorize(this@LoginActivity,
                    ThirdPlatformLoginHelper.AuthorizeCallback { ToastHelper.showToast(R.string.login_wx_fail) })
            }
        })
    }

    override fun initData() {
    }

    override fun startCountTime() {
        // Called by the presenter after the code request succeeds; it starts the countdown on the
        // code input.
        ToastHelper.showToast(R.string.login_code_sent)
        mCodeInput.startCountDown()
    }

    override fun loginSuccess(userBean: UserBean) {
        userBean.userInfo.save()
        toNextPage()
    }

    /** 资料已完善进入首页, 否则完善资料 */
    private fun toNextPage() {
        // Finishing after starting the main page keeps Back from returning to login. Without a set
        // account, the set-account fragment is shown instead.
        if (UserInfo.getUserInfo().isSetAccount()) {
            MainActivity.startActivity(this, false)
            finish()
        } else {
            startFragment(SetAccountFragment.newInstance())
        }
    }

    private fun startFragment(fragment: BaseFragment) {
        // Hiding the form also makes onEvent ignore WeChat results while a fragment is showing.
        mLoginLayout.visibility = View.GONE
        SupportFragmentManager.Builder(this)
            .setAnimation(false)
            .setFragment(fragment)
            .setContainerViewId(R.id.container)
            .build().startFragment()
    }

    /** 微信授权结果; 绑定手机、完善资料页显示时由它们处理 */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: Event) {
        // Both the event name and the form's visibility must match. The event's data is cast to
        // SendAuth.Resp, so any other payload type under this name would throw.
        if (WxEvent.WX_LOGIN_AUTH_RESULT == event.name && mLoginLayout.visibility == View.VISIBLE) {
            ThirdPlatformLoginHelper.getInstance().handleOnWeChatAuthorize(this, event.data as SendAuth.Resp, mLoginResultCallback)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // QQ授权页返回
        if (requestCode == 10100 || requestCode == 11101) {
            // Both request codes are passed to the helper with the returned data, which may be
            // null; a failure shows the QQ message.
            ThirdPlatformLoginHelper.getInstance().handleOnTenCentResultData(data,
                ThirdPlatformLoginHelper.AuthorizeCallback { ToastHelper.showToast(R.string.login_qq_fail) })
        }
    }

    override fun showLoading(message: String?) {
        // setLoadingTip returns the dialog, so the tip is set before it is shown.
        mLoadingDialog.setLoadingTip(message).show()
    }

    override fun hideLoading() {
        mLoadingDialog.dismiss()
    }

    override fun afterTextChanged(s: Editable?) {
        // Login is enabled only when both inputs reach their minimum lengths. With a required
        // phone length of N and code length of M, N digits and M-1 code characters leave the
        // button disabled.
        mLoginTv.isEnabled = mPhoneInput.getInputContent().length >= ResourceUtils.getInteger(R.integer.phone_length)
                && mCodeInput.getInputContent().length >= ResourceUtils.getInteger(R.integer.login_verify_code_length)
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    companion object {
        fun startActivity(context: Context) {
            val intent = Intent(context, LoginActivity::class.java)
            // A context that is not an activity, such as an application context, needs NEW_TASK to
            // start an activity.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }
}
