/*
 * Loads the filter category list from FiltrateCategoryModel and hands the result to the category
 * view. On success the whole FiltrateCategoryBean is passed on. On failure the view is not told at
 * all; only a toast is shown.
 */
package com.syvarix.chatroom.feature.home.presenter

import com.britetix.androidlib.net.response.Callback
import com.britetix.androidlib.net.response.ResponseFailure
import com.britetix.androidlib.util.toast.ToastHelper
import com.syvarix.chatroom.feature.home.FiltrateContract
import com.syvarix.chatroom.feature.home.model.FiltrateCategoryModel
import com.syvarix.chatroom.feature.home.model.bean.FiltrateCategoryBean

class FiltrateCategoryPresenter(mView: FiltrateContract.IFiltrateCategoryView) : FiltrateContract.IPresenter {

    private  var mView:   FiltrateContract.IFiltrateCategoryView = mView


    override fun getSkillList() {
        FiltrateCategoryModel.getCategoryList(object :Callback<FiltrateCategoryBean>{
            override fun onResponse(response: FiltrateCategoryBean?) {
                // A null successful response throws NullPointerException here.
                mView.showSkillList(response!!)
            }

            override fun onFailure(response: ResponseFailure?) {

                // A null failure object shows no toast either.
                if(response!=null){
                    ToastHelper.showToast(response.msg)
                }
            }

        })
    }



}
