/*
 * Pairs a view and a presenter for five room settings. Each presenter method takes a state and a
 * room number, and the view has a same-named callback that takes a success flag.
 */
package com.syvarix.chatroom.feature.room.view.switchs

import com.britetix.androidlib.mvp.BasePresenter
import com.britetix.androidlib.mvp.IBaseView

abstract class RoomSwitchContract {


    interface IView : IBaseView<Any> {

        fun onSwitchReception(isSuccess: Boolean)
        fun onSwitchMicroStyle(isSuccess: Boolean)
        fun onSwitchBossSeat(isSuccess: Boolean)
        fun onSwitchRoomOwner(isSuccess: Boolean)
        fun onSwitchRank(isSuccess: Boolean)

    }

    /**
     * Concrete presenters report each request through the IView method of the same name.
     */
    abstract class Presenter(mView: RoomSwitchContract.IView) : BasePresenter<RoomSwitchContract.IView>(mView) {
        abstract fun onSwitchReception(state: Int, roomNo: String)
        abstract fun onSwitchMicroStyle(state: Int, roomNo: String)
        abstract fun onSwitchBossSeat(state: Int, roomNo: String)
        abstract fun onSwitchRoomOwner(state: Int, roomNo: String)
        abstract fun onSwitchRank(state: Int, roomNo: String)


    }


}
