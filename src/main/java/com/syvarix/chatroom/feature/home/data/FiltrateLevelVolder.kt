package com.syvarix.chatroom.feature.home.data

import android.view.View
import android.widget.TextView

import com.syvarix.chatroom.R

/**
 * 等级筛选类别
 */
class FiltrateLevelVolder(view: View) {

    /**
     * Nullable, so a layout lacking this id yields null instead of failing.
     */
    var rbLevelName: TextView? = view.findViewById(R.id.rb_level_name)

}
