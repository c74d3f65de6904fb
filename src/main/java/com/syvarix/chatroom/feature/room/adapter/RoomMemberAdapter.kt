/*
 * Binds room members to swipeable rows. Each row shows the nickname, an avatar with frame, an age
 * badge coloured by gender, an on-mic label and a role tag for an owner or administrator. The
 * listType fixed at construction decides the swipe action. Type 3 exposes a remove-administrator
 * button, type 2 a remove-from-blacklist button, and any other value turns swiping off. Clicks on
 * the row body and on the exposed button go to the adapter's item-child click callback.
 */
package com.syvarix.chatroom.feature.room.adapter

import android.view.View
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.syvarix.chatroom.R
import com.syvarix.chatroom.common.Role
import com.syvarix.chatroom.feature.room.model.bean.RoomMemberBean
import com.syvarix.chatroom.widget.ProfilePhotoView
import com.syvarix.chatroom.widget.SwipeItemLayout

/**
 * 描述：房间成员适配器
 */
class RoomMemberAdapter(private val listType: Int, data: List<RoomMemberBean>?) : BaseQuickAdapter<RoomMemberBean, BaseViewHolder>(R.layout.item_room_member, data) {

  override fun convert(helper: BaseViewHolder?, item: RoomMemberBean?) {
    if (null != helper && null != item) {
      // The on-mic label is visible only when isMicro is true.
      helper.setGone(R.id.tv_micro_label, item.isMicro)
      helper.setText(R.id.tv_nick_name, item.nickName)
      val tvRole = helper.getView<TextView>(R.id.tv_role)
      val tvSexAndAge = helper.getView<TextView>(R.id.tv_sex_with_age)
      // Any member who is not isMale gets the female background and icon.
      if (item.isMale) {
        tvSexAndAge.setBackgroundResource(R.drawable.sp_corner_male_bg_radius_3)
        tvSexAndAge.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_male, 0, 0, 0)
      } else {
        tvSexAndAge.setBackgroundResource(R.drawable.sp_corner_female_bg_radius_3)
        tvSexAndAge.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_female, 0, 0, 0)
      }
      tvSexAndAge.text = item.age.toString()
      // The owner check runs before the administrator check, so a role that matches both shows 房主;
      // any other role hides the tag.
      tvRole.visibility =
              when {
                Role.isRoomOwner(item.role) -> {
                  tvRole.text = "房主"
                  View.VISIBLE
                }
                Role.isRoomAdministrator(item.role) -> {
                  tvRole.text = "管理员"
                  View.VISIBLE
                }
                else -> View.GONE
              }

      helper.getView<ProfilePhotoView>(R.id.iv_profile_photo).loadPhoto(item.headImg, item.headFrameImg)
      val swipeItemLayout = helper.getView<SwipeItemLayout>(R.id.layout_swipe_item)
      // 是否侧滑
      var swipeAble = true
      // Every case registers main for clicks, and only types 3 and 2 show a button and keep
      // swiping on. Example: listType 1 gives a plain clickable row with swiping disabled.
      when (listType) {
        3 -> {
          helper.addOnClickListener(R.id.main)
          helper.addOnClickListener(R.id.btn_remove_administrator)
          // setGone with true makes the remove button visible.
          helper.setGone(R.id.btn_remove_administrator, true)
        }
        2 -> {
          helper.addOnClickListener(R.id.main)
          helper.addOnClickListener(R.id.btn_remove_black_list)
          helper.setGone(R.id.btn_remove_black_list, true)
        }
        else -> {
          helper.addOnClickListener(R.id.main)
          swipeAble = false
        }
      }
      // Since listType is fixed for the adapter, every row gets the same swipe setting.
      swipeItemLayout.setSwipeAble(swipeAble)
    }
  }
}
