/*
 * Lists skill levels for the level filter and highlights the one whose position matches a stored
 * index, which selectTv changes; every other row gets the unselected look.
 */
package com.syvarix.chatroom.feature.home.adapter

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

import com.britetix.androidlib.util.ResourceUtils
import com.syvarix.chatroom.R
import com.syvarix.chatroom.feature.home.data.FiltrateLevelVolder
import com.syvarix.chatroom.feature.home.model.bean.FiltrateLevelBean

class FiltrateLevelAdapter(private val context: Context, private val data: List<FiltrateLevelBean>) : BaseAdapter() {
    /**
     * Index of the highlighted row; it starts at 0, so the first level is highlighted until
     * selectTv is called.
     */
    private var selectorPosition = 0

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val volder: FiltrateLevelVolder
        var view = convertView
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_filtrate_level, null)
            volder = FiltrateLevelVolder(view)
            view.tag = volder
        } else
            volder = view.tag as FiltrateLevelVolder
        volder.rbLevelName.text = data[position].skillLevel
        if (position == 0) {
            selectDrawable(ResourceUtils.getColor(R.color.color_F25749), ResourceUtils.getDrawable(R.drawable.sel_level_tv_bg_select), volder.rbLevelName)
        }
        // Every row is repainted here, so a recycled row never keeps an old highlight; for
        // example, after selectTv(2), row 2 gets the select style and rows 0 and 1 get the
        // unselect style.
        if (selectorPosition == position) {
            selectDrawable(ResourceUtils.getColor(R.color.color_F25749), ResourceUtils.getDrawable(R.drawable.sel_level_tv_bg_select), volder.rbLevelName)
        } else {
            selectDrawable(ResourceUtils.getColor(R.color.color_282828), ResourceUtils.getDrawable(R.drawable.sel_level_tv_unselect), volder.rbLevelName)
        }
        return view as View
    }

    override fun getItem(position: Int): Any {
        return data[position]
    }

    override fun getItemId(position: Int): Long {
        return 0
    }

    override fun getCount(): Int {
        return data.size
    }


    /**
     * Only stores the index; rows change the next time getView runs, so the caller must refresh
     * the list for it to show.
     */
    fun selectTv(pos: Int) {
        selectorPosition = pos
    }

    fun selectDrawable(color: Int, drawable: Drawable, tv: TextView) {
        tv.background = drawable
        tv.setTextColor(color)
    }
}
