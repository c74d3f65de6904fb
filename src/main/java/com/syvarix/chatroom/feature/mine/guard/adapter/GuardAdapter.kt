/*
 * Binds guard entries into item_guard_layout rows, showing each entry's photo, a 1-based rank, the
 * nickname and the remaining time. On every bind, the constructor id is compared with the
 * logged-in user's id. When they match, the row shows either the time or a guard button; otherwise
 * only the time is made visible. A button tap posts "GUARD_OTHER_IT" with the row's item on the
 * event bus.
 */
package com.syvarix.chatroom.feature.mine.guard.adapter

import android.view.View
import android.widget.Button
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.britetix.androidlib.eventbus.EventBusManager
import com.britetix.androidlib.util.ResourceUtils
import com.syvarix.chatroom.R
import com.syvarix.chatroom.feature.login.model.bean.UserInfo
import com.syvarix.chatroom.feature.mine.guard.model.bean.GuardDataBean
import com.syvarix.chatroom.widget.ProfilePhotoView

/**
 * @FileName: com.syvarix.chatroom.feature.mine.guard.adapter.GuardAdapter.kt
 */

class GuardAdapter(id: String, data: List<GuardDataBean>) : BaseQuickAdapter<GuardDataBean, BaseViewHolder>(R.layout.item_guard_layout, data) {
    /**
     * Id of the user whose list is shown; it is set once from the constructor.
     */
    private var userId: String = ""
    init {
        this.userId = id
    }

    override fun convert(helper: BaseViewHolder?, item: GuardDataBean?) {
        // layoutPosition 0 becomes rank "1" below; helper!! throws if the holder is null.
        val position = helper!!.layoutPosition
        if (item != null) {
            // Built with a string template so it can be compared with userId as text; for example,
            // id 42 becomes "42".
            val myUserId = "${UserInfo.getUserInfo().id}"
            helper.getView<ProfilePhotoView>(R.id.iv_profile_header).loadPhoto(item.headImg, item.guardImg)
            helper.getView<TextView>(R.id.tv_item_guard_id).text = (position + 1).toString()
            helper.getView<TextView>(R.id.tv_guard_name).text = item.nickName
            helper.getView<TextView>(R.id.tv_guard_time).text = item.surplusTime
            if (userId == myUserId) {
                // isGuard equal to 1 shows the time and hides the button; any other value shows
                // the button with the guard_item_bt_text label.
                if (item.isGuard == 1) {
                    helper.getView<TextView>(R.id.tv_guard_time).visibility = View.VISIBLE
                    helper.getView<Button>(R.id.bt_guard).visibility = View.GONE
                } else {
                    helper.getView<Button>(R.id.bt_guard).visibility = View.VISIBLE
                    helper.getView<Button>(R.id.bt_guard).text = ResourceUtils.getString(R.string.guard_item_bt_text)
                }
            } else {
                helper.getView<TextView>(R.id.tv_guard_time).visibility = View.VISIBLE
            }

            // The listener is replaced on each bind, so a recycled row posts the item it currently
            // shows.
            helper.getView<Button>(R.id.bt_guard).setOnClickListener { EventBusManager.postEvent("GUARD_OTHER_IT", item) }
        }

    }

}
