/*
 * Loads home page data and skill lists from HomeModel for the home view. updateBanner and
 * getHomePageData make the same model request. The first passes on only roomList and the second
 * the whole HomeDataBean. In both, a null success response is ignored.
 */
package com.syvarix.chatroom.feature.home.presenter

import com.britetix.androidlib.net.response.Callback
import com.britetix.androidlib.net.response.ResponseFailure
import com.britetix.androidlib.util.toast.ToastHelper
import com.syvarix.chatroom.feature.home.HomeContract
import com.syvarix.chatroom.feature.home.model.HomeModel
import com.syvarix.chatroom.feature.home.model.bean.HomeDataBean
import com.syvarix.chatroom.feature.home.model.bean.HomeSkillBean

/**
 * 首页Presenter
 */
class HomePresenter(mView: HomeContract.IView) : HomeContract.Presenter(mView) {

    override fun updateBanner() {
        HomeModel.getHomePageData(object : Callback<HomeDataBean> {
            override fun onResponse(response: HomeDataBean?) {
                response?.let { view.updateBanner(it.roomList) }
            }

            override fun onFailure(response: ResponseFailure?) {
                // A null failure object throws NullPointerException on the non-null assertion.
                ToastHelper.showToast(response!!.msg)
            }

        })
    }

    /**
     * Loads one page of the skill list for the given skill id; both values go to the model
     * unchanged.
     */
    override fun getSkillList(skillId: Long, page: Int) {
        HomeModel.getSkillList(skillId, page, object : Callback<HomeSkillBean> {
            override fun onResponse(response: HomeSkillBean?) {
                response?.let { view.showSkillList(it) }
            }

            override fun onFailure(response: ResponseFailure?) {
                // On a non-null failure the view still gets a call, with an empty HomeSkillBean in
                // place of data; a null failure calls nothing.
                response?.let { view.showSkillList(HomeSkillBean()) }
            }
        })
    }

    override fun getHomePageData() {
        HomeModel.getHomePageData(object : Callback<HomeDataBean> {
            override fun onResponse(response: HomeDataBean?) {
                response?.let { view.showHomePageData(it) }
            }

            override fun onFailure(response: ResponseFailure?) {
                ToastHelper.showToast(response!!.msg)
            }
        })
    }


}
