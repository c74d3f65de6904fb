/*
 * Declares the view and presenter contracts for the filter screens. The category view receives a
 * skill list, and the level view receives a level list. The sort view receives a sort list or a
 * detailed result, with a failure callback for each. The skill and level presenters are plain
 * interfaces, while the sort presenter is an abstract class built on BasePresenter around its sort
 * view.
 */
package com.syvarix.chatroom.feature.home

import com.britetix.androidlib.mvp.BasePresenter
import com.britetix.androidlib.mvp.IBaseView
import com.syvarix.chatroom.feature.home.model.bean.FiltrateCategoryBean
import com.syvarix.chatroom.feature.home.model.bean.FiltrateLevelBean
import com.syvarix.chatroom.feature.home.model.bean.FiltrateResultBean
import com.syvarix.chatroom.feature.home.model.bean.FiltrateSortBean

import java.util.ArrayList

class FiltrateContract {
    interface IFiltrateCategoryView : IBaseView<Any> {
        fun showSkillList(data: FiltrateCategoryBean)
    }

    interface IFiltrateSortView : IBaseView<Any> {
        fun showSortRecommend(list: ArrayList<FiltrateSortBean>)
        fun showSortRecommentFailure(msg: String)
        fun showSortDetailRecommend(list: FiltrateResultBean)
        fun showSortDetailRecommentFailure(msg: String)
    }

    interface IFiltrateClevelView : IBaseView<Any> {
        fun showLevelList(data: ArrayList<FiltrateLevelBean>)
    }

    interface IPresenter {
        fun getSkillList()
    }

    interface ILevelPresenter {
        fun getLevePresenter(skilld: Long)
    }

    abstract class ISortPresenter(mView: IFiltrateSortView) : BasePresenter<IFiltrateSortView>(mView) {
        abstract fun getSortPresenter()
        abstract fun getSortDetailPresenter(type: Int)
    }
}
