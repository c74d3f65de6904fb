/*
 * Drives the room invitation screen: it sends invitations for a list of usernames and loads the
 * lists of people who can be invited. sendInvitations shows a loading indicator, hides it on both
 * outcomes, and tells the view only on success. getInvitedListSuccess picks the data source by
 * invitedType and delivers either list through the same view callback, so the result itself does
 * not say which list it is. In every path a failure only shows a toast.
 */
package com.syvarix.chatroom.feature.room.presenter

import com.britetix.androidlib.net.response.Callback
import com.britetix.androidlib.net.response.ResponseFailure
import com.britetix.androidlib.util.ResourceUtils
import com.britetix.androidlib.util.toast.ToastHelper
import com.syvarix.chatroom.R
import com.syvarix.chatroom.feature.msg.model.MsgModel
import com.syvarix.chatroom.feature.msg.model.bean.MsgBean
import com.syvarix.chatroom.feature.room.ChatRoomContract
import com.syvarix.chatroom.feature.room.model.ChatRoomModel

class ChatRoomInvitedPresenter(mView: ChatRoomContract.IInvitedView) : ChatRoomContract.AInvitedPresenter(mView) {

    override fun sendInvitations(roomNo: String, usernameList: List<String>) {
        view!!.showLoading(ResourceUtils.getString(R.string.loading))
        ChatRoomModel.sendInvitations(roomNo, usernameList, object : Callback<Any> {
            override fun onFailure(response: ResponseFailure?) {
                if (response != null) {
                    ToastHelper.showToast(response!!.msg)
                }
                // The indicator is hidden even for a null failure, so it does not stay up after a
                // failed send.
                view.hideLoading()
            }

            override fun onResponse(response: Any?) {
                view!!.hideLoading()
                view!!.onSentInvitationSuccess()
            }
        })
    }

    override fun getInvitedListSuccess(page: Int, invitedType: Int, search: String?) {
        // 1 loads the fan list and 2 the follow list, each with the given page and optional search
        // text. Any other value makes no request and leaves the view untouched.
        when (invitedType) {
            //粉丝列表
            1 -> MsgModel.getMyFanList(page, search, object : Callback<MsgBean> {
                override fun onFailure(response: ResponseFailure?) {
                    if (response != null) {
                        ToastHelper.showToast(response!!.msg)
                    }
                }

                override fun onResponse(response: MsgBean?) {
                    // A null result is dropped, so the view's list stays as it was.
                    if (response != null) {
                        view!!.onGetInvitedListSuccess(response)
                    }
                }
            })
            //关注列表
            2 -> MsgModel.getMyFriendList(page, search, object : Callback<MsgBean> {
                override fun onFailure(response: ResponseFailure?) {
                    if (response != null) {
                        ToastHelper.showToast(response!!.msg)
                    }

                }

                override fun onResponse(response: MsgBean?) {
                    if (response != null) {
                        view!!.onGetInvitedListSuccess(response)
                    }
                }
            })
        }
    }
}
