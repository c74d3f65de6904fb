/*
 * Defines the contract between the guard screen's presenter and its view. The abstract presenter
 * requests the guard list, payment data or the user's own guard list. The view receives these
 * results through the success and failure callbacks in IView.
 */
package com.syvarix.chatroom.feature.mine.guard

import com.britetix.androidlib.mvp.BasePresenter
import com.britetix.androidlib.mvp.IBaseView
import com.syvarix.chatroom.feature.mine.guard.model.bean.GuardListBean
import com.syvarix.chatroom.feature.mine.guard.model.bean.GuardPayDataBean
import com.syvarix.chatroom.feature.mine.guard.model.bean.MyGuardListBeanChild

import java.util.ArrayList

object GuradContract {

    /**
     * Presenter
     */
    abstract class IPresenter(mView: IView) : BasePresenter<IView>(mView) {
        /**
         * The request methods return nothing, so the view learns of outcomes only through the
         * IView callbacks.
         */
        abstract fun getGuardList(userName: String)
        abstract fun getPayData(userName: String, guardId: String, discountIds: String)
        abstract fun getMyGuardList()
    }

    /**
     * View
     */
    interface IView : IBaseView<Any> {
        fun onShowGuardSuccess(bean: GuardListBean)
        fun onShowGuardFailure(error: String)
        fun onShowDuardList(bean: ArrayList<MyGuardListBeanChild>)
        fun onShowGuardChlidFailure(msg: String)
        fun onShowSendPostPayData(guardPayDataBean: GuardPayDataBean)
        fun onShowSendPostPayFailure(msg: String)
    }

}
