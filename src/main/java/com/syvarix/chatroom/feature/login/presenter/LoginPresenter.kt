/*
 * Runs the login screens' requests. Each call shows a loading tip on the view and sends the
 * request through LoginModel with a Callback. When the answer comes back, it hides the tip and
 * either shows the server message as a toast or hands the result to the view. Results reach the
 * view by casting the generic LoginBasicContact.View to a LoginContact interface, so the view
 * given to the constructor decides which flows can finish. Account setup also stores the merged
 * profile in the saved UserInfo.
 */
package com.syvarix.chatroom.feature.login.presenter

import android.support.v4.util.ArrayMap
import com.britetix.androidlib.features.login.AbstractLoginPresenter
import com.britetix.androidlib.features.login.LoginBasicContact
import com.britetix.androidlib.net.response.Callback
import com.britetix.androidlib.net.response.ResponseFailure
import com.britetix.androidlib.util.toast.ToastHelper
import com.syvarix.chatroom.feature.login.LoginContact
import com.syvarix.chatroom.feature.login.model.LoginModel
import com.syvarix.chatroom.feature.login.model.UserBean
import com.syvarix.chatroom.feature.login.model.bean.UserInfo

/**
 * BindPhoneFragment holds this class through IBindPhonePresenter, so it can reach only the
 * bind-phone calls.
 */
class LoginPresenter(mLoginView: LoginBasicContact.View) : AbstractLoginPresenter(mLoginView), ISetAccountPresenter, IBindPhonePresenter {

    /**
     * bindPhone does not use this instance; it calls LoginModel's companion instead.
     */
    private val mLoginModel = LoginModel()

    override fun getVerifyCode(mLoginParams: ArrayMap<String, Any>) {
        view.showLoading("加载中...")
        mLoginModel.getCode(object : Callback<String> {
            override fun onResponse(response: String?) {
                // The view must implement LoginContact.ILoginView here, otherwise the cast throws
                // ClassCastException.
                view.hideLoading()
                (view as LoginContact.ILoginView).startCountTime()
            }

            override fun onFailure(response: ResponseFailure?) {
                view.hideLoading()
                // A null failure hides the tip and shows no message.
                if (response != null) {
                    ToastHelper.showToast(response.msg)
                }
            }
        }, mLoginParams)
    }

    override fun onLoginWithPassWord(mLoginParams: ArrayMap<String, Any>) {

    }

    override fun onLoginWithVerifyCode(mLoginParams: ArrayMap<String, Any>) {
        view.showLoading("正在登录...")
        mLoginModel.onLogin(object : Callback<UserBean> {
            override fun onFailure(response: ResponseFailure?) {
                ToastHelper.showToast(response!!.msg)
                view.hideLoading()
            }

            override fun onResponse(response: UserBean?) {
                // A null success leaves the loading tip showing and does not notify the view.
                if (response != null) {
                    view.hideLoading()
                    (view as LoginContact.ILoginView).loginSuccess(response)
                }
            }
        }, mLoginParams)
    }

    override fun bindPhone(param: ArrayMap<String, Any>) {
        view.showLoading("正在登录...")
        // Handles results the same way as onLoginWithVerifyCode: a non-null UserBean ends in
        // ILoginView.loginSuccess.
        LoginModel.onBindPhone(object : Callback<UserBean> {
            override fun onFailure(response: ResponseFailure?) {
                view.hideLoading()
                ToastHelper.showToast(response!!.msg)
            }

            override fun onResponse(response: UserBean?) {
                if (response != null) {
                    view.hideLoading()
                    (view as LoginContact.ILoginView).loginSuccess(response)
                }
            }
        }, param)
    }

    override fun onLoginWithPlatforms(mLoginParams: ArrayMap<String, Any>) {

    }

    override fun setAccountInfo(headImg: String, nickName: String, birthday: String, sex: Int) {
        view.showLoading("正在保存...")
        mLoginModel.setAccountInfo(object : Callback<UserInfo> {
            override fun onFailure(response: ResponseFailure?) {
                view.hideLoading()
                if (response != null) {
                    ToastHelper.showToast(response.msg)
                }
            }

            override fun onResponse(response: UserInfo?) {
                // The tip is hidden before the null check, and setAccountSuccess runs whether or
                // not a result arrived.
                view.hideLoading()
                if (response != null) {
                    // Merge the server result with the locally entered account data
                    val userInfo = UserInfo.getUserInfo()
                    userInfo.id = response.id
                    userInfo.userName = response.userName
                    userInfo.headImg = response.headImg
                    userInfo.nickName = nickName
                    userInfo.birthday = birthday
                    userInfo.sex = sex
                    userInfo.status = response.status
                    userInfo.userType = response.userType
                    userInfo.nobleRank = response.nobleRank
                    userInfo.vipInfo = response.vipInfo
                    userInfo.netEaseIMToken = response.netEaseIMToken
                    userInfo.constellation = response.constellation
                    userInfo.profileImage = response.profileImage
                    userInfo.save()
                }
                (view as LoginContact.ISetAccountView).setAccountSuccess()
            }
        }, headImg, nickName, birthday, sex)
    }

    override fun logout() {

    }
}
