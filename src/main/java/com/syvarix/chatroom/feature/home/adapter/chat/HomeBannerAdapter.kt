/*
 * Builds one card per room for a view pager. Each card holds its own chat list, and live chat is
 * fed only to the page last passed to setEnterRoom. When a new room is entered, the adapter leaves
 * the previous IM room and joins the new one in both RTC and IM. Incoming messages are pushed into
 * the shared MsgHandler queue, and its looper callback appends each one to the chat adapter stored
 * under currentPage. The collect and horn buttons send the toggled value to ChatRoomModel and flip
 * the bean only after the server answers.
 */
package com.syvarix.chatroom.feature.home.adapter.chat

import android.support.v4.util.ArrayMap
import android.support.v4.view.PagerAdapter
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.britetix.androidlib.net.response.Callback
import com.britetix.androidlib.net.response.ResponseFailure
import com.britetix.androidlib.util.imageloader.ImageLoadUtils
import com.britetix.androidlib.util.toast.ToastHelper
import com.syvarix.chatroom.R
import com.syvarix.chatroom.feature.home.adapter.chat.queue.MsgHandler
import com.syvarix.chatroom.feature.home.model.bean.HomeRoomBean
import com.syvarix.chatroom.feature.home.widget.GradientCornerLayout
import com.syvarix.chatroom.feature.home.widget.HomeHaloLayout
import com.syvarix.chatroom.feature.room.dialog.OnMemberClickListener
import com.syvarix.chatroom.feature.room.im.IMCallBack
import com.syvarix.chatroom.feature.room.im.IMRoomHelper
import com.syvarix.chatroom.feature.room.model.ChatRoomModel
import com.syvarix.chatroom.feature.room.model.bean.ChatMsgBean
import com.syvarix.chatroom.feature.room.model.bean.RoomBean
import com.syvarix.chatroom.feature.room.model.bean.RoomMemberBean
import com.syvarix.chatroom.feature.room.view.ChatRoomActivity
import com.syvarix.chatroom.helper.rtc.RtcHelper
import com.syvarix.chatroom.helper.smartrefreshlayout.SmoothScrollLinearLayoutManager as HomeSmoothLinearLayoutManager
import com.syvarix.chatroom.widget.DividerItemDecoration

class HomeBannerAdapter(private val data: List<HomeRoomBean>) : PagerAdapter() {
    /**
     * Maps a page position to that page's chat adapter. instantiateItem puts a new entry here each
     * time it runs, replacing any older one for that position, and destroyItem leaves the entry in
     * place.
     */
    private val msgAdapterMap = ArrayMap<Int, HomeChatMsgAdapter>()
    /**
     * MsgHandler is a singleton, so its callbacks and looper are shared with anything else that
     * gets the same instance.
     */
    private val msgHandler = MsgHandler.getInstance()
    /**
     * Stays -1 until setEnterRoom is first called. Until then the map lookup in loadMsg finds
     * nothing, so queued messages are not shown anywhere.
     */
    private var currentPage = -1
    /**
     * The IM room currently joined. setEnterRoom compares against it to avoid leaving and
     * rejoining the same room.
     */
    private var mChatRoomId: String? = null

    init {
        // Clears callbacks registered by any earlier user of the singleton, so queued messages
        // reach only this adapter's pages.
        msgHandler.removeAllCallback()
        msgHandler.addCallback(object : MsgHandler.Callback {
            override fun loadMsg(bean: ChatMsgBean): Boolean {
                // Queued messages go to the chat list of the page currently entered
                msgAdapterMap[currentPage]?.data?.add(bean)
                msgAdapterMap[currentPage]?.notifyDataSetChanged()
                // Returns true whether or not a chat list existed for currentPage.
                return true
            }
        })
        // Begins dispatching queued messages to the callback above; destroy stops it.
        msgHandler.startLooper()
    }

    /**
     * Stops the looper started in init. This does not leave the IM room held in mChatRoomId.
     */
    fun destroy() {
        msgHandler.stopLooper()
    }

    /**
     * Inflates and binds one room card, then creates a fresh, empty chat list for this position.
     * Messages shown in an earlier view of the same page are not carried over.
     */
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val bean = data[position]
        val view = LayoutInflater.from(container.context).inflate(R.layout.item_cove_flow_view, null)
        view.setOnClickListener {
            ChatRoomActivity.startActivity(view.context, bean.roomMebId)
        }
        val haloLayout = view.findViewById<HomeHaloLayout>(R.id.halo_layout)
        haloLayout.bindPosition(position)
        val cl_bg = view.findViewById<GradientCornerLayout>(R.id.cl_bg)
        // Uses a default gradient when the room has no colours of its own.
        cl_bg.setColor(bean.roomColorStart ?: "#fad0c4", bean.roomColorEnd ?: "#ffd1ff")
        val tv_room_name = view.findViewById<TextView>(R.id.tv_room_name)
        val tv_room_announcement = view.findViewById<TextView>(R.id.tv_room_announcement)
        tv_room_name.text = bean.name ?: ""
        tv_room_announcement.text = bean.announcement ?: ""
        ImageLoadUtils.getInstance().loadCircle(
                view.findViewById<ImageView>(R.id.iv_room_owner_photo),
                bean.headImg ?: "",
                R.drawable.icon_default_user
        )
        val iv_collect = view.findViewById<ImageView>(R.id.iv_collect)
        if (bean.isCollected) {
            iv_collect.setImageResource(R.drawable.icon_home_collected)
        } else {
            iv_collect.setImageResource(R.drawable.icon_home_collect_normal)
        }
        val iv_horn = view.findViewById<ImageView>(R.id.iv_horn)
        if (bean.isOpenHorn) {
            iv_horn.setImageResource(R.drawable.icon_home_voice_opened)
        } else {
            iv_horn.setImageResource(R.drawable.icon_home_voice_closed)
        }
        // Sends the negated collect state. The bean and icon change only in onResponse, so a
        // failed request leaves both as they were.
        iv_collect.setOnClickListener {
            // roomNo!! throws here if the room has no number.
            ChatRoomModel.collectRoom(!bean.isCollected, bean.roomNo!!, object : Callback<Any> {
                override fun onFailure(response: ResponseFailure?) {
                    ToastHelper.showToast(response!!.msg)
                }

                override fun onResponse(response: Any?) {
                    bean.setIsCollect(!bean.isCollected)
                    if (bean.isCollected) {
                        iv_collect.setImageResource(R.drawable.icon_home_collected)
                        ToastHelper.showToast(R.string.collect_success)
                    } else {
                        iv_collect.setImageResource(R.drawable.icon_home_collect_normal)
                        ToastHelper.showToast(R.string.cancel_collect_success)
                    }
                }
            })
        }
        iv_horn.setOnClickListener {
            ChatRoomModel.switchHorn(!bean.isOpenHorn,bean.roomNo!!, object : Callback<Any> {
                override fun onFailure(response: ResponseFailure?) {
                    ToastHelper.showToast(response!!.msg)
                }

                override fun onResponse(response: Any?) {
                    // The bean is flipped first, so RtcHelper and the icon below both read the new
                    // horn state.
                    bean.setIsOpenHorn(!bean.isOpenHorn)
                    RtcHelper.switchHorn(bean.isOpenHorn)
                    if (bean.isOpenHorn) {
                        iv_horn.setImageResource(R.drawable.icon_home_voice_opened)
                        ToastHelper.showToast("已打开喇叭")
                    } else {
                        iv_horn.setImageResource(R.drawable.icon_home_voice_closed)
                        ToastHelper.showToast("已关闭喇叭")
                    }
                }
            })
        }
        // Each chat list starts empty and is filled only by loadMsg while this position is
        // currentPage.
        msgAdapterMap[position] = HomeChatMsgAdapter(ArrayList(), object : OnMemberClickListener {
            override fun onMemberClick(userName: String) {

            }

        })
        val recycler = view.findViewById<RecyclerView>(R.id.recycleView)
        recycler.addItemDecoration(DividerItemDecoration(container.context))
        recycler.layoutManager = HomeSmoothLinearLayoutManager(container.context)
        // The cast reads back the adapter that was just stored for this position.
        recycler.adapter = msgAdapterMap[position] as HomeChatMsgAdapter
        msgAdapterMap[position]?.let {
            it.setDuration(500)
            it.openLoadAnimation(HomeMsgInAnimation())
            // onChanged fires from the notifyDataSetChanged call in loadMsg. loadMsg adds the
            // message before notifying, so the item count is at least one by the time this
            // scrolls.
            it.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
                override fun onChanged() {
                    super.onChanged()
                    // Keep the newest message in view
                    recycler.smoothScrollToPosition(it.itemCount - 1)
                }
            })
        }
        container.addView(view)
        return view
    }

    override fun getCount(): Int {
        return data.size
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        // The page key returned by instantiateItem is the inflated view itself, so identity
        // comparison is enough.
        return view === obj
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }

    /**
     * currentPage is updated even when the room is unchanged. For example, with room A joined from
     * page 2, calling setEnterRoom(3, "A") keeps the IM session but sends new messages to page 3's
     * list. A later call of setEnterRoom(4, "B") leaves A and enters B.
     */
    fun setEnterRoom(position: Int, roomId: String?) {
        currentPage = position
        if (roomId == null || roomId == mChatRoomId) {
            return
        }
        if (mChatRoomId != null) {
            IMRoomHelper.onLeaveRoom(mChatRoomId!!)
        }
        // Must be stored before enterRoom runs, so the next call can detect a repeat or know which
        // room to leave.
        mChatRoomId = roomId
        enterRoom(mChatRoomId!!)

    }

    /**
     * Reads data[currentPage], so it relies on setEnterRoom having set currentPage first. RTC is
     * joined by the bean's roomNo, while IM is joined by the roomId passed in.
     */
    private fun enterRoom(roomId: String) {
        RtcHelper.onEnterRoom(data[currentPage].roomNo!!, false)
        // Applies the stored horn state so the audio matches the icon shown on the card.
        RtcHelper.switchHorn(data[currentPage].isOpenHorn)
        IMRoomHelper.enterRoom(roomId, object : IMCallBack {
            override fun onEnterRoomMsg(msgBean: ChatMsgBean) {
                onScreenMsg(msgBean)
            }

            override fun onChatMsg(msgBean: ChatMsgBean) {
                onScreenMsg(msgBean)
            }

            override fun onSendGiftMsg(msgBean: ChatMsgBean) {
                onScreenMsg(msgBean)
            }

            // Seat changes, leave and removal events, lock events, waiter lists and room settings
            // are ignored. Only the events that call onScreenMsg reach the card's chat.
            override fun onChangeSeatMsg(msgBean: ChatMsgBean) {

            }

            override fun onUpToSeatMsg(msgBean: ChatMsgBean) {
                onScreenMsg(msgBean)
            }

            override fun onOutOfSeatMsg(msgBean: ChatMsgBean) {
                onScreenMsg(msgBean)
            }

            override fun onLeaveRoomMsg(msgBean: ChatMsgBean) {

            }

            override fun onRemoveFromRoomMsg(msgBean: ChatMsgBean) {

            }

            override fun onLockSeatMsg(msgBean: ChatMsgBean) {

            }

            override fun onUnLockSeatMsg(msgBean: ChatMsgBean) {
            }

            // Every displayed message goes through the queue instead of straight to an adapter, so
            // the pace of display is set by MsgHandler's looper.
            override fun onScreenMsg(msgBean: ChatMsgBean) {
                msgHandler.addMsg(msgBean)
            }

            override fun onGetWaiterListSuccess(waiterList: List<RoomMemberBean>, onlyUpdateList: Boolean) {

            }

            override fun onSwitchMicroMsg(isOpen: Boolean, microNum: Int) {

            }

            override fun onSwitchChatMsg(isOpen: Boolean) {

            }

            override fun onSpecialSeatChanged(microType: Int, memberRoom: RoomMemberBean?, memberRoomList: List<RoomMemberBean>?) {

            }

            override fun updateRoomBackGround(roomBean: RoomBean) {

            }

            override fun onAdministratorChanged(memberRoom: RoomMemberBean, isAdded: Boolean) {

            }

            override fun onUpMicroTypeChanged(isUpMicroAtWill: Boolean) {

            }

            // System messages are shown the same way as chat messages.
            override fun onSystemMsg(msgBean: ChatMsgBean) {
                onScreenMsg(msgBean)
            }

            override fun onOnlineUserCountMsg(userCount: Long) {

            }

        })
    }
}
