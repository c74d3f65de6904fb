/*
 * Binds FlowHistroyBean entries to rows showing the creator's avatar, nickname, remark, creation
 * date and an age badge styled by sex.
 */
package com.syvarix.chatroom.feature.room.adapter

import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.britetix.androidlib.util.TimeUtils
import com.syvarix.chatroom.R
import com.syvarix.chatroom.feature.login.model.bean.Sex
import com.syvarix.chatroom.feature.room.model.bean.FlowHistroyBean
import com.syvarix.chatroom.widget.ProfilePhotoView

class WheatAdapter(list: MutableList<FlowHistroyBean>) : BaseQuickAdapter<FlowHistroyBean, BaseViewHolder>(R.layout.item_wheat_layout, list) {


  override fun convert(helper: BaseViewHolder?, item: FlowHistroyBean?) {
    if (null != helper && null != item) {
      // Only the creator's head image is passed; no frame image is given.
      helper.getView<ProfilePhotoView>(R.id.iv_wheat_header).loadPhoto(item.createrHeadImg, null)
      helper.setText(R.id.wheat_name, item.createrNickName)
      helper.setText(R.id.tv_wheat_hint, item.remark)
      // createTime is formatted as yyyy-MM-dd, which drops the time of day.
      helper.setText(R.id.tv_wheat_date, TimeUtils.parseTime(item.createTime, "yyyy-MM-dd"))
      val tvWheatUserSexAge = helper.getView<TextView>(R.id.tv_wheat_user_sex_age)
      tvWheatUserSexAge.text = item.age.toString()
      // Any sex value that Sex.isMale rejects gets the female styling; both branches use the
      // radius-100 backgrounds rather than the radius-3 ones used in the member list.
      if (Sex.isMale(item.sex)) {
        tvWheatUserSexAge.setBackgroundResource(R.drawable.sp_corner_male_bg_radius_100)
        tvWheatUserSexAge.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_male, 0, 0, 0)
      } else {
        tvWheatUserSexAge.setBackgroundResource(R.drawable.sp_corner_female_bg_radius_100)
        tvWheatUserSexAge.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_female, 0, 0, 0)
      }
    }
  }
}
