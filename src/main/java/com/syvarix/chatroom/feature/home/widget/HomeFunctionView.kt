/*
 * Shows a horizontal strip of home entries. The view inflates a layout holding a RecyclerView into
 * itself and gives that list a horizontal LinearLayoutManager and a HomeFunctionAdapter built over
 * a list. It then fills that list with seven blank HomeEntryBean items. Every constructor funnels
 * into initView, which ignores attrs.
 */
package com.syvarix.chatroom.feature.home.widget

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout

import com.syvarix.chatroom.R
import com.syvarix.chatroom.feature.home.adapter.HomeFunctionAdapter
import com.syvarix.chatroom.feature.home.model.bean.HomeEntryBean

class HomeFunctionView : FrameLayout {

    private lateinit var mHomeGameData: ArrayList<HomeEntryBean>

    private lateinit var mHomeFunctionAdapter: HomeFunctionAdapter

    constructor(context: Context) : super(context) {
        initView(context, null)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView(context, attrs)
    }

    private fun initView(context: Context?, attrs: AttributeSet?) {
        // Passing this as root attaches the inflated layout to this FrameLayout and returns the
        // FrameLayout, on which findViewById then finds the list.
        var view = LayoutInflater.from(context).inflate(R.layout.item_home_recyleview,this)
        var mHomeGameRv: RecyclerView = view.findViewById(R.id.recycleView)
        mHomeGameData = arrayListOf()

        mHomeFunctionAdapter = HomeFunctionAdapter(mHomeGameData)

        val linearLayoutManager = LinearLayoutManager(context)
        linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        mHomeGameRv.layoutManager = linearLayoutManager
        mHomeGameRv.adapter = mHomeFunctionAdapter

        // The list is filled after the adapter receives it, so notifyDataSetChanged is what makes
        // the RecyclerView bind the seven items.
        mHomeGameData.clear()
        mHomeGameData.add(HomeEntryBean())
        mHomeGameData.add(HomeEntryBean())
        mHomeGameData.add(HomeEntryBean())
        mHomeGameData.add(HomeEntryBean())
        mHomeGameData.add(HomeEntryBean())
        mHomeGameData.add(HomeEntryBean())
        mHomeGameData.add(HomeEntryBean())
        mHomeFunctionAdapter.notifyDataSetChanged()

    }
}
