/*
 * Fetches one page of flow details for a room and date and forwards the result unchanged to the
 * details view. The model performs the request. A failure only shows a toast with the server
 * message.
 */
package com.syvarix.chatroom.feature.room.presenter

import com.britetix.androidlib.net.response.Callback
import com.britetix.androidlib.net.response.ResponseFailure
import com.britetix.androidlib.util.toast.ToastHelper
import com.syvarix.chatroom.feature.room.ChatRoomFlowContract
import com.syvarix.chatroom.feature.room.model.ChatRoomFlowDetailsModel
import com.syvarix.chatroom.feature.room.model.bean.FlowDetailsBean

class ChatRoomFlowDetailsPresenter(mView: ChatRoomFlowContract.IDetailsView) : ChatRoomFlowContract.IDetailsPresenter(mView) {


    /**
     * showCount and currentPage are passed to the model unchanged, so paging is left to the model.
     */
    override fun detailsFlowData(roomNo: String, date: String, showCount: Int, currentPage: Int) {
        ChatRoomFlowDetailsModel.getDetailsData(roomNo, date, showCount, currentPage, object : Callback<FlowDetailsBean> {
            override fun onFailure(response: ResponseFailure?) {
                ToastHelper.showToast(response!!.msg)
            }

            override fun onResponse(response: FlowDetailsBean?) {
                view.onRequestDataDetailsSuccess(response!!)
            }
        })
    }
}
