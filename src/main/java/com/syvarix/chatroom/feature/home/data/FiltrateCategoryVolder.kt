/*
 * Holds a category item's check-state image, name text and icon. Each one is looked up once by id
 * from the view passed to the constructor, so later updates don't search the view again.
 */
package com.syvarix.chatroom.feature.home.data

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.syvarix.chatroom.R

/**
 * 游戏分类
 */
class FiltrateCategoryVolder(view: View) {

    var mItemStatusIv: ImageView = view.findViewById(R.id.iv_category_check)

    var mItemNameTv: TextView = view.findViewById(R.id.tv_name)

    var mItemIconIv: ImageView = view.findViewById(R.id.iv_icon)
}
