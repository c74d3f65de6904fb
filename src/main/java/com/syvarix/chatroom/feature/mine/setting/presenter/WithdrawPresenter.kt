/*
 * Links the settings view to the withdraw and settings models. Each override passes its input to a
 * model call with an anonymous Callback, then sends the outcome back to the view. Failures show a
 * toast with the response message, and successes call a view method. Only the password check shows
 * and hides a loading indicator, so both of its callbacks must hide it.
 */
package com.syvarix.chatroom.feature.mine.setting.presenter

import com.britetix.androidlib.net.response.Callback
import com.britetix.androidlib.net.response.ResponseFailure
import com.britetix.androidlib.util.ResourceUtils
import com.britetix.androidlib.util.toast.ToastHelper
import com.syvarix.chatroom.R
import com.syvarix.chatroom.feature.mine.setting.MySettingContract
import com.syvarix.chatroom.feature.mine.setting.model.MySettingModel
import com.syvarix.chatroom.feature.mine.setting.model.WithDrawModel
import com.syvarix.chatroom.feature.mine.setting.model.bean.WithdrawBean

class WithdrawPresenter(mView: MySettingContract.IView) : MySettingContract.Presenter(mView) {

    override fun getWithdrawInfo(withdrawId: Int) {
       WithDrawModel.getWithdrawInfo(withdrawId, object: Callback<WithdrawBean>{
           override fun onFailure(response: ResponseFailure?) {
               ToastHelper.showToast(response?.msg)
           }

           override fun onResponse(response: WithdrawBean?) {
               // The !! throws if the model delivers a null bean, so onWithDrawDataSuccess never
               // receives null.
               view.onWithDrawDataSuccess(response!!)
           }
       })
    }

    override fun postWithData(pickMoney: Int, pickType: Int) {
        WithDrawModel.postSubWithOrder(pickMoney, pickType, object: Callback<WithdrawBean>{
            override fun onFailure(response: ResponseFailure?) {
                ToastHelper.showToast(response?.msg)
            }

            override fun onResponse(response: WithdrawBean?) {
                // Submitting an order reports through the same view method as fetching info, so
                // the callback alone does not tell the view which call succeeded.
                view.onWithDrawDataSuccess(response!!)
            }
        })
    }

    override fun setWithdrawPwd(pickPassword: String) {
        MySettingModel.setWithdrawPwd(pickPassword, object: Callback<Any>{
            override fun onFailure(response: ResponseFailure?) {
                // Unlike the withdraw callbacks, this uses !!, so a null failure response throws
                // instead of passing a null message.
                ToastHelper.showToast(response!!.msg)
            }

            override fun onResponse(response: Any?) {
                view.setWithdrawPwdSuccess()
            }
        })
    }

    override fun verifyWithdrawPwd(pickPassword: String) {
        view.showLoading(ResourceUtils.getString(R.string.loading))
        MySettingModel.verifyWithdrawPwd(pickPassword, object : Callback<Any>{
            override fun onFailure(response: ResponseFailure?) {
                // Both paths hide loading before reporting, and a failure reports false only after
                // the toast.
                view.hideLoading()
                ToastHelper.showToast(response!!.msg)
                view.verifyWithdrawPwdResult(false)
            }

            override fun onResponse(response: Any?) {
                view.hideLoading()
                view.verifyWithdrawPwdResult(true)
            }
        })
    }
}
