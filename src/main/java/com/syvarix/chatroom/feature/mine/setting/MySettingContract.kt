/*
 * Pairs a presenter with its view for withdrawal and pick-password actions: the presenter's
 * abstract requests are answered through the view's callbacks.
 */
package com.syvarix.chatroom.feature.mine.setting

import com.britetix.androidlib.mvp.BasePresenter
import com.britetix.androidlib.mvp.IBaseView
import com.syvarix.chatroom.feature.mine.setting.model.bean.WithdrawBean

class MySettingContract {
    abstract class Presenter(mView: IView) : BasePresenter<IView>(mView) {
        abstract fun postWithData(pickMoney: Int, pickType: Int)
        abstract fun getWithdrawInfo(withdrawId: Int)
        abstract fun setWithdrawPwd(pickPassword: String)
        abstract fun verifyWithdrawPwd(pickPassword: String)
    }

    interface IView : IBaseView<Any> {
        fun onWithDrawDataSuccess(withdrawBean: WithdrawBean)
        fun setWithdrawPwdSuccess()
        /**
         * Reports the outcome of a password check as one flag, not as separate success and failure
         * callbacks.
         */
        fun verifyWithdrawPwdResult(isSuccess: Boolean)
    }
}
