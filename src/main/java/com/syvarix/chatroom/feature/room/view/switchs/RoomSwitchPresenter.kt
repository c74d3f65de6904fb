/*
 * Connects the room settings view to RoomSwitchModel. Each of the five overrides passes state and
 * roomNo unchanged to the matching model call. It then turns the outcome into a boolean on the
 * same-named view method. Success reports true whatever the response body contains, while failure
 * reports false first and then shows the failure message as a toast.
 */
package com.syvarix.chatroom.feature.room.view.switchs

import com.britetix.androidlib.net.response.Callback
import com.britetix.androidlib.net.response.ResponseFailure
import com.britetix.androidlib.util.toast.ToastHelper

class RoomSwitchPresenter(mView: RoomSwitchContract.IView) : RoomSwitchContract.Presenter(mView) {

    override fun onSwitchRoomOwner(state: Int, roomNo: String) {
        RoomSwitchModel.onSwitchRoomOwner(state, roomNo, object : Callback<Any> {
            // The response object is discarded, so the view learns only that the request
            // succeeded, not what the server returned.
            override fun onResponse(response: Any?) = view.onSwitchRoomOwner(true)

            override fun onFailure(response: ResponseFailure?) {
                // False is reported to the view before the toast is shown, so the view reacts
                // first to the rejected change.
                view.onSwitchRoomOwner(false)
                ToastHelper.showToast(response!!.msg)
            }
        })
    }

    override fun onSwitchBossSeat(state: Int, roomNo: String) {
        RoomSwitchModel.onSwitchBossSeat(state, roomNo, object : Callback<Any> {
            override fun onResponse(response: Any?) = view.onSwitchBossSeat(true)

            override fun onFailure(response: ResponseFailure?) {
                view.onSwitchBossSeat(false)
                ToastHelper.showToast(response!!.msg)
            }
        })
    }

    override fun onSwitchReception(state: Int, roomNo: String) {
        RoomSwitchModel.onSwitchReception(state, roomNo, object : Callback<Any> {
            // Like the other overrides, this passes true on any successful response.
            override fun onResponse(response: Any?) = view.onSwitchReception(true)

            override fun onFailure(response: ResponseFailure?) {
                view.onSwitchReception(false)
                ToastHelper.showToast(response!!.msg)
            }
        })
    }

    override fun onSwitchMicroStyle(state: Int, roomNo: String) {
        RoomSwitchModel.onSwitchMicroStyle(state, roomNo, object : Callback<Any> {
            // The style change is reported back as a plain true or false, the same way as the
            // on/off switches.
            override fun onResponse(response: Any?) = view.onSwitchMicroStyle(true)

            override fun onFailure(response: ResponseFailure?) {
                view.onSwitchMicroStyle(false)
                ToastHelper.showToast(response!!.msg)
            }
        })
    }

    override fun onSwitchRank(state: Int, roomNo: String) {
        RoomSwitchModel.onSwitchRank(state, roomNo, object : Callback<Any> {
            // Every override here follows this identical pattern, so a change to how results reach
            // the view must be repeated in all five.
            override fun onResponse(response: Any?) = view.onSwitchRank(true)

            override fun onFailure(response: ResponseFailure?) {
                view.onSwitchRank(false)
                ToastHelper.showToast(response!!.msg)
            }
        })
    }
}
