/*
 * Binds room theme choices to cells that show either a gradient swatch or a picture. A theme with
 * both startColor and endColor is drawn as a gradient labelled with colorName. Otherwise styleUrl
 * is loaded with rounded corners and labelled with styleName. Each branch sets the visibility of
 * both views, so a recycled cell never keeps the other mode's view visible.
 */
package com.syvarix.chatroom.feature.room.adapter

import android.view.View
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.britetix.androidlib.util.LogUtils
import com.britetix.androidlib.util.StringUtils
import com.britetix.androidlib.util.imageloader.ImageLoadUtils
import com.syvarix.chatroom.R
import com.syvarix.chatroom.feature.home.widget.GradientCornerLayout
import com.syvarix.chatroom.feature.room.model.bean.RoomThemeBean

/**
 * 背景色适配器
 */
class RoomBgAdapter(data: List<RoomThemeBean>?) : BaseQuickAdapter<RoomThemeBean, BaseViewHolder>(R.layout.item_chat_room_bg, data) {
  override fun convert(helper: BaseViewHolder?, item: RoomThemeBean?) {
    if (null != helper && null != item) {
      val ivPhoto = helper.getView<ImageView>(R.id.iv_photo)
      val clBg = helper.getView<GradientCornerLayout>(R.id.cl_bg)
      // Both colors must be non-empty to take the gradient path; if either one is missing, the
      // theme falls back to the picture branch.
      if (StringUtils.isNotEmpty(item.startColor) && StringUtils.isNotEmpty(item.endColor)) {
        // Any exception in this block is only logged, and the steps after the throwing one are
        // skipped, so tv_name may keep text from an earlier bind.
        try {
          ivPhoto.visibility = View.GONE
          clBg.visibility = View.VISIBLE
          clBg.setColor(item.startColor, item.endColor)
          helper.setText(R.id.tv_name, item.colorName)
        } catch (e: Exception) {
          LogUtils.log("e=" + e.message)
        }

      } else {
        ImageLoadUtils.getInstance().loadCorner(ivPhoto, item.styleUrl
        ?: "", R.drawable.icon_default_pic_small)
        helper.setText(R.id.tv_name, item.styleName)
        ivPhoto.visibility = View.VISIBLE
        clBg.visibility = View.GONE
      }

      // Clicks on cl_layout are reported through BaseQuickAdapter's item-child click callback.
      helper.addOnClickListener(R.id.cl_layout)
    }
  }
}
