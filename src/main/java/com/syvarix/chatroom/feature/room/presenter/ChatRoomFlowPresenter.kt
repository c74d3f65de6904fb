/*
 * Loads one page of a room's flow records and puts a header row with today's date at the top of
 * the returned list before handing it to the view. The list is changed in place, so the view
 * receives the same response object, now holding the extra header. A failure only shows a toast.
 */
package com.syvarix.chatroom.feature.room.presenter

import com.britetix.androidlib.net.response.Callback
import com.britetix.androidlib.net.response.ResponseFailure
import com.britetix.androidlib.util.TimeUtils
import com.britetix.androidlib.util.toast.ToastHelper
import com.syvarix.chatroom.feature.room.ChatRoomFlowContract
import com.syvarix.chatroom.feature.room.model.ChatRoomFlowStasisModel
import com.syvarix.chatroom.feature.room.model.bean.FlowHeaderBean
import com.syvarix.chatroom.feature.roomlist.model.bean.RoomFlowRootBean

class ChatRoomFlowPresenter(mView: ChatRoomFlowContract.IView) : ChatRoomFlowContract.IPresenter(mView) {

    override fun transferFlowData(page: Int, roomNo: String) {
        ChatRoomFlowStasisModel.getChatRoomFlowData(page, roomNo, object : Callback<RoomFlowRootBean> {
            override fun onFailure(response: ResponseFailure?) {
                ToastHelper.showToast(response!!.msg)
            }


            override fun onResponse(response: RoomFlowRootBean?) {
                // A null response leaves the view without any notification.
                if (response != null) {
                    val list = response!!.list
                    val curTime = System.currentTimeMillis()
                    // The date comes from the device clock and is formatted as yyyy-MM-dd: a
                    // four-digit year, then a two-digit month and day.
                    val time = TimeUtils.parseTime(curTime, "yyyy-MM-dd")
                    // 列表首项插入当天日期的头部
                    list.add(0, FlowHeaderBean(time, 1))
                    // The requested page number is passed back to the view along with the
                    // response.
                    view.run { onRequestDataSuccess(page, response!!) }
                }

            }
        })
    }
}
