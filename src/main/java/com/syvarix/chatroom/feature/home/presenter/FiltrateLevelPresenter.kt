/*
 * Fetches the level list for one skill id through FiltrateLevelModel and passes it to the level
 * view. On failure the view is not called; only the failure message is toasted, and only when the
 * failure object is non-null.
 */
package com.syvarix.chatroom.feature.home.presenter

import com.britetix.androidlib.net.response.Callback
import com.britetix.androidlib.net.response.ResponseFailure
import com.britetix.androidlib.util.toast.ToastHelper
import com.syvarix.chatroom.feature.home.FiltrateContract
import com.syvarix.chatroom.feature.home.model.FiltrateLevelModel
import com.syvarix.chatroom.feature.home.model.bean.FiltrateLevelBean

class FiltrateLevelPresenter(mView: FiltrateContract.IFiltrateClevelView) : FiltrateContract.ILevelPresenter {

    private  var mView: FiltrateContract.IFiltrateClevelView  = mView

    override fun getLevePresenter(skilld: Long) {
            FiltrateLevelModel.getLevelList(skilld,object :Callback<ArrayList<FiltrateLevelBean>>{
                override fun onFailure(response: ResponseFailure?) {
                    if(response != null) {
                        ToastHelper.showToast(response.msg)
                    }
                }

                override fun onResponse(response: ArrayList<FiltrateLevelBean>?) {
                    // A null list throws NullPointerException rather than reaching the view.
                    mView.showLevelList(response!!)
                }

            })
    }
}
