/*
 * Checks a room password by asking the model to enter the owner's room with it, then reports the
 * outcome to the verify view. Each callback hides the loading indicator first. A failure passes
 * its code and message, and a success passes the enter-room result.
 */
package com.syvarix.chatroom.feature.room.presenter

import com.britetix.androidlib.net.response.Callback
import com.britetix.androidlib.net.response.ResponseFailure
import com.britetix.androidlib.util.ResourceUtils
import com.syvarix.chatroom.R
import com.syvarix.chatroom.feature.room.ChatRoomContract
import com.syvarix.chatroom.feature.room.model.ChatRoomModel
import com.syvarix.chatroom.feature.room.model.bean.EnterRoomBean

class VerifyRoomPresenter(mView: ChatRoomContract.IVerifyView) : ChatRoomContract.VerifyPresenter(mView) {
    override fun verifyRoomPwd(roomOwnerId: Long, pwd: String) {
        view!!.showLoading(ResourceUtils.getString(R.string.loading))
        ChatRoomModel.enterOtherRoom(roomOwnerId, pwd, object : Callback<EnterRoomBean> {
            override fun onFailure(response: ResponseFailure?) {
                view!!.hideLoading()
                // A null failure hides the indicator without telling the view, and a null result
                // on success does the same.
                if (response != null) {
                    view!!.onVerifyRoomPwdFailed(response!!.code, response!!.msg)
                }

            }

            override fun onResponse(response: EnterRoomBean?) {
                view!!.hideLoading()
                if (response != null) {
                    view!!.onVerifyRoomPwdSuccess(response!!)
                }
            }
        })
    }
}
