/*
 * Loads guard data through GuradModel and passes each result to the bound view: a user's guard
 * list, the current account's own guard list, and the payment data for a guard purchase. Each
 * method starts one asynchronous request and returns at once. The anonymous Callback sends success
 * and failure to matching view methods. A null success payload is dropped without telling the
 * view.
 */
package com.syvarix.chatroom.feature.mine.guard.presenter

import com.britetix.androidlib.net.response.Callback
import com.britetix.androidlib.net.response.ResponseFailure
import com.syvarix.chatroom.feature.mine.guard.GuradContract
import com.syvarix.chatroom.feature.mine.guard.model.GuradModel
import com.syvarix.chatroom.feature.mine.guard.model.bean.GuardListBean
import com.syvarix.chatroom.feature.mine.guard.model.bean.GuardPayDataBean
import com.syvarix.chatroom.feature.mine.guard.model.bean.MyGuardListBeanChild

/**
 * 类描述： PresenterImpl
 * @see GuradContract
 * @see GuradContract.IPresenter
 */
class GuradPresenter(mView: GuradContract.IView) : GuradContract.IPresenter(mView) {

    override fun getGuardList(userName: String) {
        GuradModel.getAccountGuardList(userName, object : Callback<GuardListBean> {
            override fun onFailure(response: ResponseFailure?) {
                // If the failure or its msg is null, the elvis throws NullPointerException inside
                // the callback and the view is not reached. `view!!` also throws if no view is
                // bound.
                view!!.onShowGuardFailure(response?.msg ?: throw NullPointerException())
            }

            override fun onResponse(response: GuardListBean?) {
                if (null != response) {
                    view!!.onShowGuardSuccess(response)
                }
            }

        })
    }

    override fun getMyGuardList() {
        GuradModel.getAccountGuardMyList(object : Callback<ArrayList<MyGuardListBeanChild>> {
            override fun onResponse(response: ArrayList<MyGuardListBeanChild>?) {
                if (null != response) {
                    view!!.onShowDuardList(response)
                }
            }

            override fun onFailure(response: ResponseFailure?) {
                view!!.onShowGuardChlidFailure(response?.msg ?: throw NullPointerException())
            }
        })
    }

    override fun getPayData(userName: String, guardId: String, discountIds: String) {
        GuradModel.getPostPayStates(userName, guardId, discountIds, object : Callback<GuardPayDataBean> {
            override fun onFailure(response: ResponseFailure?) {
                // Unlike the two list requests, a null failure here is ignored and nothing is
                // shown.
                response?.let { view!!.onShowSendPostPayFailure(response.msg) }
            }

            override fun onResponse(response: GuardPayDataBean?) {
                response?.let { view!!.onShowSendPostPayData(response) }
            }
        })
    }
}
