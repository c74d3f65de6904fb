/*
 * Requests a room's history for a date, and separately a history filtered by logType, and delivers
 * each list to the history view. historyData wraps its request in a loading indicator and hides it
 * itself only on success. getWheatHistoryData shows no indicator. A null result is ignored in
 * both.
 */
package com.syvarix.chatroom.feature.room.presenter

import com.britetix.androidlib.net.response.Callback
import com.britetix.androidlib.net.response.ResponseFailure
import com.syvarix.chatroom.feature.room.ChatRoomFlowContract
import com.syvarix.chatroom.feature.room.model.FlowHistoryModel
import com.syvarix.chatroom.feature.room.model.bean.FlowHistroyBean

class ChatRoomHistroyPresenter(mView: ChatRoomFlowContract.IHistroyView) : ChatRoomFlowContract.IHistoryPresenter(mView) {
    override fun historyData(roomNo: String, date: String) {
        view.showLoading("正在加载数据...")
        FlowHistoryModel.historyData(roomNo, date, object : Callback<ArrayList<FlowHistroyBean>> {
            override fun onFailure(response: ResponseFailure?) {
                // The failure passes the server message and code to the view; the loading
                // indicator is not hidden here.
                view.onRequestHistoryDataFailed(response?.msg!!, response.code)
            }

            override fun onResponse(response: ArrayList<FlowHistroyBean>?) {
                // With a null list, the loading indicator stays up and the view hears nothing.
                if (response != null) {
                    view.hideLoading()
                    view.onRequestHistoryDataSuccess(response!!)
                }
            }
        })
    }

    override fun getWheatHistoryData(roomNo: String, date: String, logType: String) {
        FlowHistoryModel.wheatHistoryData(roomNo, date, logType, object : Callback<ArrayList<FlowHistroyBean>> {
            override fun onFailure(response: ResponseFailure?) {
                if (response != null) {
                    // Unlike historyData, the view receives a fixed code of 0 instead of the
                    // response code, and a null failure is dropped.
                    view.onRequetWheatHistoryFailure(response.msg, 0)
                }

            }

            override fun onResponse(response: ArrayList<FlowHistroyBean>?) {
                if (response != null) {
                    view.onRequestWheatHistorySuccess(response!!)
                }
            }
        })
    }

}
