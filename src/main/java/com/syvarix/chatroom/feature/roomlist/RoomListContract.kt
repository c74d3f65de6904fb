/*
 * Pairs a room list view, which is shown a WalletBean, with a presenter bound to that view that
 * requests rooms by type and page.
 */
package com.syvarix.chatroom.feature.roomlist

import com.britetix.androidlib.mvp.BasePresenter
import com.britetix.androidlib.mvp.IBaseView
import com.syvarix.chatroom.feature.mine.wallet.model.bean.WalletBean

class RoomListContract {
    interface IView : IBaseView<Any> {
        fun showData(walletBean : WalletBean)
    }

    abstract class IPresenter constructor(mView : IView) : BasePresenter<IView>(mView) {
        abstract fun getRoomList(roomListType: Int, currentPage : Int)
    }
}
