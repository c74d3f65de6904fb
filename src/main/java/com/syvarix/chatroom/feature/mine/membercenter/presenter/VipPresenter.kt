/*
 * Requests VIP info through VipModel and routes the result to the view. A non-null bean goes to
 * onVipInfo, a failure shows its message as a toast, and hideLoading is called in both branches.
 * Unlike NobleRankPresenter, getVipInfo does not call showLoading before sending the request.
 */
package com.syvarix.chatroom.feature.mine.membercenter.presenter

import com.britetix.androidlib.net.response.Callback
import com.britetix.androidlib.net.response.ResponseFailure
import com.britetix.androidlib.util.toast.ToastHelper
import com.syvarix.chatroom.feature.mine.membercenter.MemberCenterContract
import com.syvarix.chatroom.feature.mine.membercenter.model.VipModel
import com.syvarix.chatroom.feature.mine.membercenter.model.bean.VipInfoBean

class VipPresenter(mView: MemberCenterContract.IVipBaseView) : MemberCenterContract.VipPresenter(mView) {

    override fun getVipInfo() {
        VipModel.getVipInfo(object : Callback<VipInfoBean> {
            override fun onFailure(response: ResponseFailure?) {
                ToastHelper.showToast(response!!.msg)
                view.hideLoading()
            }

            override fun onResponse(response: VipInfoBean?) {
                if (null != response) {
                    view.onVipInfo(response)
                }
                view.hideLoading()
            }

        })
    }
}
