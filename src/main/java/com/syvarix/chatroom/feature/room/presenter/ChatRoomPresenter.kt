/*
 * Presenter for the chat room screen that turns view actions into requests on ChatRoomModel,
 * ProfileModel and SettingModel and sends the results back to the view. Each method builds an
 * anonymous Callback. onResponse drops a null result and otherwise passes it to a matching view
 * method, while most onFailure branches show the failure message as a toast. Some methods call
 * showLoading before the request and hideLoading in both branches. Others only hide an indicator
 * the caller showed. After a gift is sent, the stored UserInfo is also updated.
 */
package com.syvarix.chatroom.feature.room.presenter

import com.britetix.androidlib.net.response.Callback
import com.britetix.androidlib.net.response.ResponseFailure
import com.britetix.androidlib.net.utils.parse.GsonUtil
import com.britetix.androidlib.util.ResourceUtils
import com.britetix.androidlib.util.toast.ToastHelper
import com.syvarix.chatroom.R
import com.syvarix.chatroom.feature.login.model.bean.UserInfo
import com.syvarix.chatroom.feature.mine.profile.model.ProfileModel
import com.syvarix.chatroom.feature.room.ChatRoomContract
import com.syvarix.chatroom.feature.room.model.ChatRoomModel
import com.syvarix.chatroom.feature.room.model.bean.ChangeSeatBean
import com.syvarix.chatroom.feature.room.model.bean.EnterRoomBean
import com.syvarix.chatroom.feature.room.model.bean.OutOfMicroBean
import com.syvarix.chatroom.feature.room.model.bean.RoomBean
import com.syvarix.chatroom.feature.room.model.bean.RoomMemberBean
import com.syvarix.chatroom.model.SettingModel
import com.syvarix.chatroom.model.bean.ShareBean
import com.syvarix.chatroom.utils.MapUtils

/**
 * Keeps no fields of its own; the only shared state is the view handed to the contract base
 * through mView, and every callback reports back through it.
 */
class ChatRoomPresenter(mView: ChatRoomContract.IView) : ChatRoomContract.Presenter(mView) {

    /**
     * Loads the list without a loading indicator and passes it on with false as the second
     * argument; a null list is ignored silently.
     */
    override fun getWaiterList(roomNo: String) {
        ChatRoomModel.getWaiterList(roomNo, object : Callback<List<RoomMemberBean>> {
            override fun onFailure(response: ResponseFailure?) {
                ToastHelper.showToast(response!!.msg)
            }

            override fun onResponse(response: List<RoomMemberBean>?) {
                if (response == null) return
                view.onGetWaiterListSuccess(response, false)
            }
        })
    }

    /**
     * hideLoading runs before the null check in both branches, so the indicator is cleared even
     * when the server returns no list.
     */
    override fun cancelApply(roomNo: String) {
        view.showLoading(ResourceUtils.getString(R.string.loading))
        ChatRoomModel.cancelApply(roomNo, object : Callback<List<RoomMemberBean>> {
            override fun onFailure(response: ResponseFailure?) {
                view.hideLoading()
                ToastHelper.showToast(response!!.msg)
            }

            override fun onResponse(response: List<RoomMemberBean>?) {
                view.hideLoading()
                if (response == null) return
                view.onCancelApplyUpToMicroSuccess(response)
            }
        })
    }

    /**
     * microType is passed through unchanged; success and failure handling match cancelApply,
     * including clearing the loading indicator on a null result.
     */
    override fun applyUpToMicro(roomNo: String, microType: Int) {
        view.showLoading(ResourceUtils.getString(R.string.loading))
        ChatRoomModel.applyUpToMicro(
            roomNo,
            microType,
            object : Callback<List<RoomMemberBean>> {
                override fun onFailure(response: ResponseFailure?) {
                    view.hideLoading()
                    ToastHelper.showToast(response!!.msg)
                }

                override fun onResponse(response: List<RoomMemberBean>?) {
                    view.hideLoading()
                    if (response == null) return
                    view.onApplyUpToMicroSuccess(response)
                }
            })
    }

    /**
     * The returned Long is only checked for null; the view receives the values that were sent. For
     * example, microNum -1 becomes type 1 and the view gets true, -1, the status and surplusTime,
     * while microNum 3 becomes type 2 and the view gets false.
     */
    override fun editCountTime(roomNo: String, microNum: Int, surplusTime: Long, countDownStatus: Int) {
        //microNum - 该参数小于0时为更改房间倒计时，否则为更改麦位倒计时
        ChatRoomModel.editCountTime(
            if (microNum < 0) 1 else 2, //倒计时类型countDownType – 1: 全房间 2: 麦位
            surplusTime,
            countDownStatus,
            microNum,
            roomNo,
            object : Callback<Long> {
                override fun onFailure(response: ResponseFailure?) {
                    ToastHelper.showToast(response!!.msg)
                }

                override fun onResponse(response: Long?) {
                    if (response == null) return
                    view.onEditCountTimeSuccess(microNum < 0, microNum, countDownStatus, surplusTime)
                }
            }
        )
    }

    /**
     * Always sends countdown type 2 for a single seat. The returned value is multiplied by 1000
     * before it reaches the view, so 30 arrives as 30000.
     */
    override fun startSeatCountTime(roomNo: String, microNum: Int, countDownTime: Long) {
        ChatRoomModel.startCountTime(2, countDownTime, microNum, roomNo, object : Callback<Long> {
            override fun onFailure(response: ResponseFailure?) {
                ToastHelper.showToast(response!!.msg)
            }

            override fun onResponse(response: Long?) {
                if (response == null) return
                view.onStartSeatCountTime(microNum, response * 1000)
            }
        })
    }

    /**
     * Uses type 1 with microNum -1, the same negative seat number that editCountTime treats as
     * room-wide. The result is multiplied by 1000, as in startSeatCountTime.
     */
    override fun startRoomCountTime(roomNo: String, countDownTime: Long) {
        ChatRoomModel.startCountTime(1, countDownTime, -1, roomNo, object : Callback<Long> {
            override fun onFailure(response: ResponseFailure?) {
                ToastHelper.showToast(response!!.msg)
            }

            override fun onResponse(response: Long?) {
                if (response == null) return
                view.onStartRoomCountTime(response * 1000)
            }
        })
    }

    /**
     * Only roomNo and content go to the model. seatNum and viewId are captured by the callback and
     * echoed back, so the view can tell which request a list answers.
     */
    override fun getOnlineUserList(roomNo: String, content: String, seatNum: Int, viewId: Int) {
        ChatRoomModel.getOnlineUserList(
            roomNo,
            content,
            object : Callback<ArrayList<RoomMemberBean>> {
                override fun onFailure(response: ResponseFailure?) {
                    ToastHelper.showToast(response!!.msg)
                }

                override fun onResponse(response: ArrayList<RoomMemberBean>?) {
                    if (response == null) return
                    view.onGetOnlineUserListSuccess(viewId, seatNum, response)
                }
            }
        )
    }

    /**
     * Same request with an empty search content.
     */
    override fun getOnlineUserList(roomNo: String, seatNum: Int, viewId: Int) {
        getOnlineUserList(roomNo, "", seatNum, viewId)
    }

    /**
     * The first argument to getShareInfo is fixed at 1. Unlike most failure branches here, a null
     * failure is skipped rather than dereferenced.
     */
    override fun doShareRoom(roomId: Long) {
        SettingModel.getShareInfo(1, roomId, object : Callback<ShareBean> {
            override fun onFailure(response: ResponseFailure?) {
                if (response == null) return
                ToastHelper.showToast(response.msg)
            }

            override fun onResponse(response: ShareBean?) {
                if (response == null) return
                view.onGetShareInfoSuccess(response)
            }
        })
    }

    /**
     * This method never calls showLoading, so both hideLoading calls only clear an indicator the
     * caller showed. On success the view gets the requested follow state rather than a value from
     * the server, and the toast text is chosen by isFollow.
     */
    override fun onFollowUser(memberId: Long, isFollow: Boolean) {
        ProfileModel.onFollowUser(memberId, isFollow, object : Callback<Any> {
            override fun onFailure(response: ResponseFailure?) {
                view.hideLoading()
                ToastHelper.showToast(response!!.msg)
            }

            override fun onResponse(response: Any?) {
                view.hideLoading()
                view.onSwitchFollowSuccess(memberId, isFollow)
                ToastHelper.showToast(if (isFollow) R.string.follow_success else R.string.unfollow_success)
            }
        })
    }

    /**
     * Like onFollowUser, this only hides loading. A successful ChangeSeatBean is split into its
     * new and old seat entries for the view.
     */
    override fun changeSeat(roomNo: String, microNo: Int) {
        ChatRoomModel.changeSeat(roomNo, microNo, object : Callback<ChangeSeatBean> {
            override fun onFailure(response: ResponseFailure?) {
                view.hideLoading()
                ToastHelper.showToast(response!!.msg)
            }

            override fun onResponse(response: ChangeSeatBean?) {
                view.hideLoading()
                if (response == null) return
                view.onChangeSeatSuccess(response.newMemberMicro, response.oldMemberMicro)
            }
        })
    }

    /**
     * Success only shows a fixed toast and calls no view method, so the member list is not
     * refreshed here.
     */
    override fun removeFromRoom(roomNo: String, userName: String) {
        ChatRoomModel.removeFromRoom(
            roomNo,
            userName,
            object : Callback<Any> {
                override fun onFailure(response: ResponseFailure?) {
                    view.hideLoading()
                    ToastHelper.showToast(response!!.msg)
                }

                override fun onResponse(response: Any?) {
                    view.hideLoading()
                    ToastHelper.showToast("该用户已被您踢出房间。")
                }
            }
        )
    }

    /**
     * Wraps the single id in a list so addAdministrators takes its size-1 branch and shows the
     * single-administrator message.
     */
    override fun onSetAdministrator(roomNo: String, memberId: Long) {
        val list: ArrayList<Long> = ArrayList()
        list.add(memberId)
        addAdministrators(roomNo, list)
    }

    /**
     * Success and failure both end in a toast only; the view is not told, so any role shown on
     * screen stays as it was.
     */
    override fun onUnSetAdministrator(roomNo: String, memberId: Long) {
        ChatRoomModel.deleteAdministrator(roomNo, memberId, object : Callback<Any> {
            override fun onFailure(response: ResponseFailure?) {
                ToastHelper.showToast(response!!.msg)
            }

            override fun onResponse(response: Any?) {
                ToastHelper.showToast(R.string.room_un_set_administrator_success)
            }
        })
    }

    /**
     * The success toast depends on how many ids were sent. Exactly one gives
     * room_set_administrator_success, and any other count, including zero, gives the generic
     * set_success.
     */
    override fun addAdministrators(roomNo: String, ids: ArrayList<Long>) {
        ChatRoomModel.addAdministrators(roomNo, ids, object : Callback<Any> {
            override fun onFailure(response: ResponseFailure?) {
                ToastHelper.showToast(response!!.msg)
            }

            override fun onResponse(response: Any?) {
                if (ids.size == 1) {
                    ToastHelper.showToast(R.string.room_set_administrator_success)
                } else {
                    ToastHelper.showToast(R.string.set_success)
                }
            }
        })
    }

    /**
     * The server returns the whole updated RoomBean, which replaces the view's room info before
     * the open or closed toast is shown.
     */
    override fun switchChat(isOpen: Boolean, roomNo: String) {
        ChatRoomModel.switchChatMsg(isOpen, roomNo, object : Callback<RoomBean> {
            override fun onFailure(response: ResponseFailure?) {
                ToastHelper.showToast(response!!.msg)
            }

            override fun onResponse(response: RoomBean?) {
                if (response == null) return
                view.onUpdateRoomInfoSuccess(response)
                ToastHelper.showToast(if (isOpen) R.string.room_open_chat_msg else R.string.room_close_chat_msg)
            }
        })
    }

    /**
     * Like the other member actions, this only hides loading; a null member is dropped after the
     * indicator is cleared.
     */
    override fun getRoomMemberInfo(roomNo: String, userName: String) {
        ChatRoomModel.getRoomMemberInfo(roomNo, userName, object : Callback<RoomMemberBean> {
            override fun onFailure(response: ResponseFailure?) {
                view.hideLoading()
                ToastHelper.showToast(response!!.msg)
            }

            override fun onResponse(response: RoomMemberBean?) {
                view.hideLoading()
                if (response == null) return
                view.onGetUserInfoSuccess(response)
            }
        })
    }

    /**
     * The view is told the requested collect state, isOpen, since the response body is not read.
     */
    override fun collectRoom(isOpen: Boolean, roomNo: String) {
        ChatRoomModel.collectRoom(isOpen, roomNo, object : Callback<Any> {
            override fun onFailure(response: ResponseFailure?) {
                ToastHelper.showToast(response!!.msg)
            }

            override fun onResponse(response: Any?) {
                view.onUpdateCollectStatusSuccess(isOpen)
                ToastHelper.showToast(if (isOpen) R.string.collect_success else R.string.cancel_collect_success)
            }
        })
    }

    /**
     * The seat passed to the view comes from response.microNum, not the requested microNo. This
     * differs from outOfMicro, which echoes the requested number.
     */
    override fun upToMicro(roomNo: String, userName: String, microNo: Int) {
        ChatRoomModel.upToMicro(roomNo, userName, microNo, object : Callback<RoomMemberBean> {
            override fun onFailure(response: ResponseFailure?) {
                view.hideLoading()
                ToastHelper.showToast(response!!.msg)
            }

            override fun onResponse(response: RoomMemberBean?) {
                view.hideLoading()
                if (response == null) return
                view.onUpToMicroSuccess(response.microNum, response)
            }
        })
    }

    /**
     * microNo is not sent to the model. It is kept only to tell the view which seat was emptied,
     * together with the returned OutOfMicroBean.
     */
    override fun outOfMicro(roomNo: String, userName: String, microNo: Int) {
        ChatRoomModel.outOfMicro(
            roomNo,
            userName,
            object : Callback<OutOfMicroBean> {
                override fun onFailure(response: ResponseFailure?) {
                    view.hideLoading()
                    ToastHelper.showToast(response!!.msg)
                }

                override fun onResponse(response: OutOfMicroBean?) {
                    view.hideLoading()
                    if (response == null) return
                    view.onOutOfMicroSuccess(microNo, response)
                }
            }
        )
    }

    /**
     * Reports the requested lock state and seat on success; failure shows the toast only.
     */
    override fun switchLockSeat(isOpen: Boolean, roomNo: String, microNo: Int) {
        ChatRoomModel.switchLockSeat(isOpen, roomNo, microNo, object : Callback<Any> {
            override fun onFailure(response: ResponseFailure?) {
                view.hideLoading()
                ToastHelper.showToast(response!!.msg)
            }

            override fun onResponse(response: Any?) {
                view.hideLoading()
                view.onSwitchLockMicroSuccess(isOpen, microNo)
            }
        })
    }

    /**
     * Unlike most calls here, a failure is also reported to the view with the requested state,
     * room and seat, so the view can handle a toggle that did not take effect.
     */
    override fun switchMicro(isOpen: Boolean, roomNo: String, microNo: Int) {
        ChatRoomModel.switchMicro(isOpen, roomNo, microNo, object : Callback<Any> {
            override fun onFailure(response: ResponseFailure?) {
                view.hideLoading()
                ToastHelper.showToast(response!!.msg)
                view.onSwitchMicroFailed(isOpen, roomNo, microNo)
            }

            override fun onResponse(response: Any?) {
                view.hideLoading()
                view.onSwitchMicroSuccess(isOpen, microNo)
            }
        })
    }

    /**
     * Both branches call the same view method, with true or false as the second argument to mark
     * success, so the view handles the result in one place.
     */
    override fun switchHorn(isOpen: Boolean, roomNo: String) {
        ChatRoomModel.switchHorn(isOpen, roomNo, object : Callback<Any> {
            override fun onFailure(response: ResponseFailure?) {
                ToastHelper.showToast(response!!.msg)
                view.onSwitchHornResult(isOpen, false)
            }

            override fun onResponse(response: Any?) {
                ToastHelper.showToast(if (isOpen) "已打开喇叭" else "已关闭喇叭")
                view.onSwitchHornResult(isOpen, true)
            }
        })
    }

    /**
     * Failures go to the view with their message and code instead of a toast. A null failure only
     * clears the loading indicator.
     */
    override fun enterOtherRoom(roomOwnerId: Long) {
        view.showLoading(ResourceUtils.getString(R.string.loading))
        ChatRoomModel.enterOtherRoom(roomOwnerId, object : Callback<EnterRoomBean> {
            override fun onFailure(response: ResponseFailure?) {
                view.hideLoading()
                if (response == null) return
                view.onEnterRoomFailed(response.msg, response.code)
            }

            override fun onResponse(response: EnterRoomBean?) {
                view.hideLoading()
                if (response == null) return
                view.onEnterRoomSuccess(response)
            }
        })
    }

    /**
     * Same flow as enterOtherRoom, but with no owner id; both paths hand the view the same
     * EnterRoomBean type.
     */
    override fun enterMyRoom() {
        view.showLoading(ResourceUtils.getString(R.string.loading))
        ChatRoomModel.enterMyRoom(object : Callback<EnterRoomBean> {
            override fun onFailure(response: ResponseFailure?) {
                view.hideLoading()
                if (response == null) return
                view.onEnterRoomFailed(response.msg, response.code)
            }

            override fun onResponse(response: EnterRoomBean?) {
                view.hideLoading()
                if (response == null) return
                view.onEnterRoomSuccess(response)
            }
        })
    }

    override fun sendGift(
        roomNo: String,
        giftId: Int,
        giftNum: Int,
        receivers: List<RoomMemberBean>
    ) {
        // Collects the userName of each receiver in order; an empty receivers list gives an empty
        // list.
        val list = ArrayList<String>()
        for (bean in receivers) {
            list.add(bean.userName)
        }
        // The request is sent as a key-value map. The name list goes through GsonUtil.parse before
        // it is stored under userNames, rather than being stored as the list itself.
        val map = MapUtils.getEmptyMap()
        map.put("roomNo", roomNo)
        map.put("giftId", giftId)
        map.put("giftNum", giftNum)
        map.put("userNames", GsonUtil.parse(list))
        ChatRoomModel.sendGift(map, object : Callback<Long> {
            override fun onFailure(response: ResponseFailure?) {
                ToastHelper.showToast(response!!.msg)
            }

            override fun onResponse(response: Long?) {
                if (response == null) return
                ToastHelper.showToast("已送出礼物")
                // The response carries the updated balance
                val userInfo = UserInfo.getUserInfo()
                // Saving the stored UserInfo means later reads of the user see the new balance.
                // The view then gets the user id, the new balance, the gift id and the original
                // receivers list.
                userInfo.balance = response
                userInfo.save()
                view.onSendGiftSuccess(
                    userInfo.id,
                    response,
                    giftId,
                    receivers
                )
            }
        })
    }
}
