/*
 * Search contract: the presenter searches by type and text, and the view receives the results as
 * multi-item list entities.
 */
package com.syvarix.chatroom.feature.home

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.britetix.androidlib.mvp.BasePresenter

import java.util.ArrayList

class SearchContract {
    interface IView {
        fun showSearchResult(list: ArrayList<MultiItemEntity>)

    }
    abstract class Presenter(mView: IView): BasePresenter<IView>(mView) {
        abstract fun getSearch(searchType: Int, content: String)
    }
}
