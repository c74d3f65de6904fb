/*
 * Home screen contract: the view takes page data, a skill list and banner rooms, and an abstract
 * presenter on BasePresenter declares a loader for each, fetching skills by skill id and page.
 */
package com.syvarix.chatroom.feature.home

import com.britetix.androidlib.mvp.BasePresenter
import com.syvarix.chatroom.feature.home.model.bean.HomeDataBean
import com.syvarix.chatroom.feature.home.model.bean.HomeRoomBean
import com.syvarix.chatroom.feature.home.model.bean.HomeSkillBean

import java.util.ArrayList

class HomeContract {

    interface IView {
        fun showHomePageData(homeDataBean: HomeDataBean)
        fun showSkillList(skillBean: HomeSkillBean)
        fun updateBanner(roomList: ArrayList<HomeRoomBean>)

    }


    abstract class Presenter(mView: IView) : BasePresenter<IView>(mView) {
        abstract fun getHomePageData()
        abstract fun getSkillList(skillId: Long, page: Int)
        abstract fun updateBanner()
    }
}
