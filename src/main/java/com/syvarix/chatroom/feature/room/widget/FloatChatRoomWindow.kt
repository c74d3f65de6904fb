/*
 * Shows a room's cover, name and number in a floating, clickable panel that opens that room's chat
 * screen when tapped. Data arrives either through the RoomBean constructor or a later setRoomData
 * call; until then a tap does nothing. The close icon does not remove the panel itself, it only
 * posts an event on the shared event bus.
 */
package com.syvarix.chatroom.feature.room.widget

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import com.britetix.androidlib.eventbus.EventBusManager
import com.britetix.androidlib.util.ResourceUtils
import com.syvarix.chatroom.R
import com.syvarix.chatroom.feature.room.model.bean.RoomBean
import com.syvarix.chatroom.feature.room.view.ChatRoomActivity
import com.syvarix.chatroom.widget.RotateImageView

class FloatChatRoomWindow @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private var roomBean: RoomBean? = null

    init {
        initView(context)
    }

    /**
     * Runs after the init block via this(context), so the layout is already inflated when
     * setRoomData looks up its child views.
     */
    constructor(context: Context, roomBean: RoomBean) : this(context) {
        this.roomBean = roomBean
        setRoomData(roomBean)
    }

    private fun initView(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.custom_room_float_room_view, this)
        // 悬浮房间可点击
        setOnClickListener {
            startChatRoom()
        }
    }

    fun setRoomData(roomBean: RoomBean) {
        this.roomBean = roomBean
        findViewById<RotateImageView>(R.id.iv_room_cover).setUrl(roomBean.roomImg)
        findViewById<TextView>(R.id.tv_room_name).text = roomBean.roomName
        findViewById<TextView>(R.id.tv_room_no).text =
            ResourceUtils.getStringWithArgs(R.string.mine_id, roomBean.roomNo)

        findViewById<View>(R.id.iv_close_float_room).setOnClickListener {
            EventBusManager.postEvent("DISMISS_FLOAT_CHAT_ROOM")
        }
    }

    /**
     * Passes the room's roomOwner, not roomNo, to the chat activity.
     */
    private fun startChatRoom() {
        roomBean?.let {
            ChatRoomActivity.startActivity(context, it.roomOwner)
        }
    }

}
