/*
 * Declares the view callbacks for a login flow and an account-setup flow, and both extend
 * LoginBasicContact.View.
 */
package com.syvarix.chatroom.feature.login

import com.britetix.androidlib.features.login.LoginBasicContact
import com.syvarix.chatroom.feature.login.model.UserBean

class LoginContact {

    interface ILoginView: LoginBasicContact.View {
        fun loginSuccess(userBean: UserBean)
        fun startCountTime()
    }

    interface ISetAccountView: LoginBasicContact.View {
        fun setAccountSuccess()
    }
}
