/*
 * Shows each SkillBean as a small label built in code rather than inflated from a layout. Text
 * color, centering, 9dip size and padding are set only when a new view is made. A recycled
 * TextView keeps that styling and changes only its text and background.
 */
package com.syvarix.chatroom.feature.room.dialog.adapter

import android.content.Context
import android.graphics.Color
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

import com.britetix.androidlib.util.ResourceUtils
import com.britetix.androidlib.util.StringUtils
import com.syvarix.chatroom.R
import com.syvarix.chatroom.feature.mine.profile.model.bean.SkillBean

class SkillAdapter(private val context: Context, private val data: List<SkillBean>) : BaseAdapter() {


    override fun getCount(): Int {
        return data.size
    }

    override fun getItem(position: Int): Any {
        return data[position]
    }

    override fun getItemId(position: Int): Long {
        return 0
    }


    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val view: TextView
        if (convertView == null) {
            view = TextView(context)
            view.setTextColor(Color.WHITE)
            view.gravity = Gravity.CENTER
            view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9f)
            view.setPadding(ResourceUtils.getDimen(R.dimen.dp_2), ResourceUtils.getDimen(R.dimen.dp_05), ResourceUtils.getDimen(R.dimen.dp_2), ResourceUtils.getDimen(R.dimen.dp_05))
        } else {
            view = convertView as TextView
        }
        val skillBean = data[position]
        // Keeps at most the first two characters of the skill name, so a four-character name shows
        // only its first two. An empty name becomes "".
        val name = if (StringUtils.isNotEmpty(skillBean.skillName)) (if (skillBean.skillName.length > 2) skillBean.skillName.substring(0, 2) else skillBean.skillName) else ""
        // The shortened name and skillPrice are formatted into the room_skill_info string.
        view.text = ResourceUtils.getStringWithArgs(R.string.room_skill_info, name, skillBean.skillPrice)
        // The background depends on isGame and is set on every bind, so recycled views do not keep
        // another skill's style.
        view.setBackgroundResource(if (skillBean.isGame) R.drawable.sp_room_game_bg else R.drawable.sp_room_entertainment_bg)
        return view
    }


}
