/*
 * Pairs the account detail view with its presenter: the presenter asks for a page of detail
 * records by type and trade date, or for one record by id, and the view gets either the bean or a
 * failure message.
 */
package com.syvarix.chatroom.feature.mine.wallet.detail

import com.britetix.androidlib.mvp.BasePresenter
import com.britetix.androidlib.mvp.IBaseView
import com.syvarix.chatroom.feature.mine.wallet.detail.model.bean.AccountDetailBean
import com.syvarix.chatroom.feature.mine.wallet.detail.model.bean.DetailedDetailsBean

object DetailContract {
    interface IDetailListView: IBaseView<Any>{
        fun showDetailSuccess(detail: AccountDetailBean)
        fun showDetailFailure(msg: String)
        fun showDetailedDetailsSuccess(detailed: DetailedDetailsBean)
        fun showDetuiledDetailsFailure(msg: String)
    }

    abstract class IDetailPresenter(mView: IDetailListView):BasePresenter<IDetailListView>(mView){
        abstract fun getDetailList(type: Int, tradate: String, page: Int)
        abstract fun getDetailedDetailsObject(accountDetailId: Int)
    }
}
