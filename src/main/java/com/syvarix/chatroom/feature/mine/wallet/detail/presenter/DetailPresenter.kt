/*
 * Forwards the wallet detail view's two requests to DetailModel and turns each callback into a
 * call on the view. The list request returns its result to the view without a loading indicator.
 * The single-entry request shows a loading indicator first and hides it before reporting the
 * result.
 */
package com.syvarix.chatroom.feature.mine.wallet.detail.presenter

import com.britetix.androidlib.net.response.Callback
import com.britetix.androidlib.net.response.ResponseFailure
import com.syvarix.chatroom.feature.mine.wallet.detail.DetailContract
import com.syvarix.chatroom.feature.mine.wallet.detail.model.DetailModel
import com.syvarix.chatroom.feature.mine.wallet.detail.model.bean.AccountDetailBean
import com.syvarix.chatroom.feature.mine.wallet.detail.model.bean.DetailedDetailsBean

class DetailPresenter(mView: DetailContract.IDetailListView) : DetailContract.IDetailPresenter(mView) {
    override fun getDetailList(type: Int, tradate: String, page: Int) {
        // The date goes in before the type here, which is the reverse of this method's own
        // parameter order.
        DetailModel.accountDetail(tradate, type, page, object : Callback<AccountDetailBean> {
            override fun onFailure(response: ResponseFailure?) {
                view.showDetailFailure(response!!.msg)
            }

            override fun onResponse(response: AccountDetailBean?) {
                // A null body is dropped, so the view gets neither a success call nor a failure
                // call.
                if(response != null){
                    view.showDetailSuccess(response)
                }
            }

        })
    }

    override fun getDetailedDetailsObject(accountDetailId: Int) {
        // The indicator is hidden in the failure branch and in the non-null success branch. A null
        // body leaves it showing.
        view.showLoading("正在加载中")
        DetailModel.accountListDetails(accountDetailId,object : Callback<DetailedDetailsBean> {
            override fun onFailure(response: ResponseFailure?) {
                view.hideLoading()
                view.showDetuiledDetailsFailure(response?.msg!!)
            }

            override fun onResponse(response: DetailedDetailsBean?) {
                if(response != null){
                    view.hideLoading()
                    view.showDetailedDetailsSuccess(response)
                }
            }
        })

    }
}
