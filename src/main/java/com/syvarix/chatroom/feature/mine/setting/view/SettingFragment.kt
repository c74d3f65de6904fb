/*
 * Shows the account settings screen: the phone, withdraw-password and Alipay rows, QQ and WeChat
 * binding switches, and entries for feedback, about, logout and cache clearing. The rows are
 * filled from UserInfo.getUserInfo() when the view inflates and filled again on each resume in
 * onShow, so changes made on pushed screens appear on return. Row taps go through onClick into
 * startFragment, which pushes a child screen into R.id.container. QQ binding finishes in a direct
 * callback, while WeChat binding finishes when an event named WX_LOGIN_AUTH_RESULT reaches
 * onEvent; both then save the new open id and lock the switch.
 */
package com.syvarix.chatroom.feature.mine.setting.view

import android.os.Bundle
import android.support.v4.app.FragmentActivity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.britetix.androidlib.eventbus.Event
import com.britetix.androidlib.fragment.BaseFragment
import com.britetix.androidlib.fragment.SupportFragmentManager
import com.britetix.androidlib.util.FileUtils
import com.britetix.androidlib.util.LogUtils
import com.britetix.androidlib.util.StringUtils
import com.britetix.androidlib.util.toast.ToastHelper
import com.britetix.androidlib.widget.MySwitchButton
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.syvarix.chatroom.R
import com.syvarix.chatroom.feature.login.model.UserBean
import com.syvarix.chatroom.feature.login.model.bean.UserInfo
import com.syvarix.chatroom.feature.mine.setting.widthdraw.withdrawpwd.FeedBackFragment
import com.syvarix.chatroom.feature.mine.setting.widthdraw.withdrawpwd.UpdateWithdrawPwdFragment
import com.syvarix.chatroom.feature.mine.setting.widthdraw.withdrawpwd.account.alipay.AlipayAccountFragment
import com.syvarix.chatroom.feature.mine.setting.widthdraw.withdrawpwd.account.alipay.SetAlipayAccountFragment
import com.syvarix.chatroom.helper.ThirdPlatformLoginHelper
import com.syvarix.chatroom.widget.custominputview.CustomInputView
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SettingFragment : BaseFragment(), View.OnClickListener {

    private lateinit var mPhoneInputView: CustomInputView
    private lateinit var mWithdrawInputView: CustomInputView
    private lateinit var mAlipayInputView: CustomInputView
    private lateinit var mQQSwitchView: MySwitchButton
    private lateinit var mWXSwitchView: MySwitchButton

    /**
     * Snapshot of the stored user, reassigned in onViewInflated and on every resume; onClick reads
     * it to pick the Alipay screen, so clicks depend on onViewInflated having assigned it first.
     */
    private lateinit var mUserInfo: UserInfo

    companion object {
        fun newInstance(): SettingFragment {
            return SettingFragment()
        }
    }

    /**
     * Acts only when isResume is true, and then refreshes just the withdraw and Alipay rows; the
     * phone row keeps the value set at inflation. The lateinit views must already be assigned by
     * onViewInflated or this throws.
     */
    override fun onShow(isResume: Boolean) {
        super.onShow(isResume)
        when {
            isResume -> {
                mUserInfo = UserInfo.getUserInfo()
                mWithdrawInputView.setItemMoreInfoTvText(if (mUserInfo.isSetWithdrawPwd()) "已设" else "未填写")
                // With an Alipay account set, the row shows the account number instead of the
                // placeholder text.
                mAlipayInputView.setItemMoreInfoTvText(if (mUserInfo.isSetAlipayAccount()) mUserInfo.alipayNo.toString() else "未填写")
            }
        }
    }

    override fun setContextView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.setting_fragment, container, false)
    }

    override fun initData() {
    }

    override fun onViewInflated(rootView: View) {
        mPhoneInputView = findViewById(R.id.item_phone)
        mAlipayInputView = findViewById(R.id.item_alipay)
        mWithdrawInputView = findViewById(R.id.item_withdraw_pwd)
        findViewById<View>(R.id.item_feedback).setOnClickListener(this)
        findViewById<View>(R.id.item_logout).setOnClickListener(this)
        findViewById<View>(R.id.item_about_us).setOnClickListener(this)
        findViewById<View>(R.id.item_clear_cache).setOnClickListener(this)
        mAlipayInputView.setOnClickListener(this)
        mWithdrawInputView.setOnClickListener(this)

        // Fresh read of the stored user, used below to fill the rows and decide which switches
        // stay clickable.
        mUserInfo = UserInfo.getUserInfo()
        mPhoneInputView.setItemMoreInfoTvText(mUserInfo.getPhone())
        mWithdrawInputView.setItemMoreInfoTvText(if (mUserInfo.isSetWithdrawPwd()) "已设" else "未填写")
        mAlipayInputView.setItemMoreInfoTvText(if (mUserInfo.isSetAlipayAccount()) mUserInfo.alipayNo.toString() else "未填写")

        mQQSwitchView = findViewById(R.id.btn_switch_qq)
        mWXSwitchView = findViewById(R.id.btn_switch_wx)
        // An already bound account shows as switched off and can't be toggled again
        if (StringUtils.isNotEmpty(mUserInfo.qqOpenId)) {
            mQQSwitchView.toggle(false).isEnabled = false
        } else {
            mQQSwitchView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    handleOnQQAuthorizeCallback()
                }
            })
        }
        if (StringUtils.isNotEmpty(mUserInfo.wxOpenid)) {
            mWXSwitchView.toggle(false).isEnabled = false
        } else {
            mWXSwitchView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // The callback passed here is empty; the WeChat result is instead handled when
                    // the WX_LOGIN_AUTH_RESULT event reaches onEvent.
                    ThirdPlatformLoginHelper.getInstance()
                            .loginWithWeChatAuthorize(activity, ThirdPlatformLoginHelper.AuthorizeCallback {
                            })
                }
            })
        }
    }

    /**
     * Runs on the main thread, so the switch and toasts can be touched directly. Events with any
     * other name are ignored. It expects the fragment to be attached and the event data to be a
     * SendAuth.Resp; otherwise the !! or the cast throws.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun onEvent(event: Event) {
        when {
            "WX_LOGIN_AUTH_RESULT" == event.name -> {
                handleOnWeChatAuthorizeCallback(activity!!, event.data as SendAuth.Resp)
            }
        }
    }

    override fun onClick(v: View?) {
        // A null view is ignored, and ids not listed below do nothing.
        v?.let {
            when (it.id) {
                R.id.item_withdraw_pwd -> {
                    startFragment(UpdateWithdrawPwdFragment.newInstance())
                }
                R.id.item_feedback -> {
                    startFragment(FeedBackFragment.newInstance())
                }
                R.id.item_alipay -> {
                    // An existing account opens the screen for that account; otherwise the screen
                    // for setting one opens.
                    startFragment(if (mUserInfo.isSetAlipayAccount()) AlipayAccountFragment.newInstance() else SetAlipayAccountFragment.newInstance())
                }
                R.id.item_logout -> {
                    UserInfo.logout(it.context)
                }
                R.id.item_about_us -> {
                    startFragment(AboutUsFragment.newInstance())
                }
                R.id.item_clear_cache -> {
                    // The cache is cleared first, then the toast reports that no cache remains.
                    FileUtils.clearCache()
                    ToastHelper.showToast(R.string.setting_none_cache)
                }
            }
        }
    }

    /**
     * Passes the WeChat response to the helper. On success with a non-null bean, only wxOpenid is
     * copied into a freshly loaded UserInfo and saved, so other stored fields are kept; a null
     * bean leaves everything unchanged with no toast. mUserInfo is not updated here and picks up
     * the change on the next resume.
     */
    private fun handleOnWeChatAuthorizeCallback(activity: FragmentActivity, resp: SendAuth.Resp) {
        ThirdPlatformLoginHelper.getInstance().handleOnWeChatAuthorize(activity, resp, object : ThirdPlatformLoginHelper.LoginResultCallback {
            override fun loginSuccess(activity: FragmentActivity, platform: Int, bean: UserBean?) {
                LogUtils.log("loginSuccess - platform = $platform")
                when {
                    bean != null -> {
                        val userInfo = UserInfo.getUserInfo()
                        userInfo.wxOpenid = bean.userInfo.wxOpenid
                        userInfo.save()
                        mWXSwitchView.toggle(false).isEnabled = false
                        ToastHelper.showToast(R.string.login_bind_success)
                    }
                }
            }

            override fun loginFailed(platform: Int, errorCode: Int) {
                ToastHelper.showToast(R.string.login_wx_fail)
                LogUtils.log("loginFailed - platform = $platform  , errorCode = $errorCode")
            }
        })
    }

    /**
     * The QQ counterpart of the WeChat flow, started straight from the switch click. On success
     * with a bean it saves only qqOpenId, then disables the switch so it cannot be bound twice; on
     * failure it shows a toast and logs the error code.
     */
    private fun handleOnQQAuthorizeCallback() {
        ThirdPlatformLoginHelper.getInstance().loginWithQQAuthorize(activity, object : ThirdPlatformLoginHelper.LoginResultCallback {
            override fun loginSuccess(activity: FragmentActivity, platform: Int, bean: UserBean?) {
                LogUtils.log("loginSuccess - platform = $platform")
                when {
                    bean != null -> {
                        val userInfo = UserInfo.getUserInfo()
                        userInfo.qqOpenId = bean.userInfo.qqOpenId
                        userInfo.save()
                        mQQSwitchView.toggle(false).isEnabled = false
                        ToastHelper.showToast(R.string.login_bind_success)
                    }
                }
            }

            override fun loginFailed(platform: Int, errorCode: Int) {
                ToastHelper.showToast(R.string.login_qq_fail)
                LogUtils.log("loginFailed - platform = $platform  , errorCode = $errorCode")
            }
        })
    }

    /**
     * Every child screen opens through this one path, with animation on and R.id.container as its
     * host view.
     */
    private fun startFragment(fragment: BaseFragment) {
        SupportFragmentManager.Builder(this)
                .setAnimation(true)
                .setFragment(fragment)
                .setContainerViewId(R.id.container)
                .build()
                .startFragment(true)
    }
}
