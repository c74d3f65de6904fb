/*
 * Requests the sort recommendation list and the detail results for one sort type from
 * FiltrateModel. It routes each outcome to the matching success or failure method on the view it
 * gets from ISortPresenter. A null success response is dropped without notice.
 */
package com.syvarix.chatroom.feature.home.presenter

import com.britetix.androidlib.net.response.Callback
import com.britetix.androidlib.net.response.ResponseFailure
import com.syvarix.chatroom.feature.home.FiltrateContract
import com.syvarix.chatroom.feature.home.model.FiltrateModel
import com.syvarix.chatroom.feature.home.model.bean.FiltrateResultBean
import com.syvarix.chatroom.feature.home.model.bean.FiltrateSortBean

class FiltratePresenter(mView: FiltrateContract.IFiltrateSortView) : FiltrateContract.ISortPresenter(mView){
    override fun getSortPresenter() {
        FiltrateModel.recommendListData(object : Callback<ArrayList<FiltrateSortBean>> {
            override fun onResponse(response: ArrayList<FiltrateSortBean>?) {
                if(response != null)
                    view.showSortRecommend(response)
            }
            override fun onFailure(response: ResponseFailure?) {
                // If the failure object is null, the safe call gives null and toString() turns it
                // into the literal text "null", which is what the view receives.
                view.showSortRecommentFailure(response?.msg.toString())
            }
        })
    }

    /**
     * The type is passed straight to the model request; this method does no checking of it.
     */
    override fun getSortDetailPresenter(type: Int) {
        FiltrateModel.recommendDetailListData(type,object : Callback<FiltrateResultBean>{
            override fun onFailure(response: ResponseFailure?) {
                view.showSortDetailRecommentFailure(response?.msg.toString())
            }

            override fun onResponse(response: FiltrateResultBean?) {
                if(response != null)
                    view.showSortDetailRecommend(response)
            }
        })
    }




}
