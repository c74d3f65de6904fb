/*
 * Keeps the level-name TextView, found once by id in the given view, so later updates reuse it.
 */
package com.syvarix.chatroom.feature.home.data

import android.view.View
import android.widget.TextView

import com.syvarix.chatroom.R

/**
 * 等级筛选类别
 */
class FiltrateLevelVolder(view: View) {

    var rbLevelName: TextView = view.findViewById(R.id.rb_level_name)

}
