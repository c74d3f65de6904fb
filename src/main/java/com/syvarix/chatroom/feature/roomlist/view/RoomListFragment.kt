/*
 * Room list screen: a banner pager filled from RoomListModel, and a pager of three
 * SpecialRoomListFragment lists (collect, hot and chat type) kept in step with a RadioGroup of
 * tabs. onViewInflated binds the views and the my-room button. initData then uses those views to
 * load the banner and build the tabs. A checked tab moves the pager, and a swiped page checks the
 * matching tab; both go through mTabIds.
 */
package com.syvarix.chatroom.feature.roomlist.view

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioGroup

import com.britetix.androidlib.fragment.BaseFragment
import com.britetix.androidlib.listener.OnDebounceClickListener
import com.britetix.androidlib.net.response.Callback
import com.britetix.androidlib.net.response.ResponseFailure
import com.syvarix.chatroom.R
import com.syvarix.chatroom.adapter.RegularFragmentAdapter
import com.syvarix.chatroom.feature.room.view.ChatRoomActivity
import com.syvarix.chatroom.feature.roomlist.adapter.RoomListBannerAdapter
import com.syvarix.chatroom.feature.roomlist.common.RoomListCommon
import com.syvarix.chatroom.feature.roomlist.model.RoomListModel
import com.syvarix.chatroom.feature.roomlist.model.bean.RoomListBannerBean
import com.syvarix.chatroom.feature.roomlist.view.tab.SpecialRoomListFragment

/**
 * 房间列表：顶部轮播，收藏 / 热门 / 去找找 三个列表，右上角进入自己的房间
 */
class RoomListFragment : BaseFragment() {

    /**
     * Handed to the banner adapter once; each response refills this list in place and then
     * notifies the adapter.
     */
    private val mBannerData = arrayListOf<RoomListBannerBean>()
    private lateinit var mBannerVp: ViewPager
    private lateinit var mViewPager: ViewPager
    private lateinit var mRadioGroup: RadioGroup

    /** 与 RadioGroup 中按钮顺序一致的列表类型 */
    private val mTabIds = intArrayOf(R.id.rb_room_collect, R.id.rb_room_hot, R.id.rb_room_find)

    companion object {
        fun newInstance() = RoomListFragment()
    }

    override fun setContextView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            inflater.inflate(R.layout.room_list_fragment, container, false)

    override fun onViewInflated(rootView: View) {
        setSwipeBackEnable(false)
        mBannerVp = findViewById(R.id.vp_banner)
        mViewPager = findViewById(R.id.view_pager)
        mRadioGroup = findViewById(R.id.rg_room_tab)
        findViewById<View>(R.id.tv_my_room).setOnClickListener(object : OnDebounceClickListener() {
            override fun handleClickEvent(v: View?) {
                // 进入自己的房间（没有房间时服务端会创建）
                ChatRoomActivity.startActivity(context!!)
            }
        })
    }

    override fun initData() {
        mBannerVp.adapter = RoomListBannerAdapter(mBannerData)
        RoomListModel.getRoomBannerList(object : Callback<List<RoomListBannerBean>> {
            override fun onResponse(response: List<RoomListBannerBean>?) {
                mBannerData.clear()
                // A null response leaves the list empty, which hides the banner just below.
                response?.let { mBannerData.addAll(it) }
                mBannerVp.adapter?.notifyDataSetChanged()
                mBannerVp.visibility = if (mBannerData.isEmpty()) View.GONE else View.VISIBLE
            }

            override fun onFailure(response: ResponseFailure?) {
                // A failed load hides the banner, whatever it showed before.
                mBannerVp.visibility = View.GONE
            }
        })

        val list = arrayListOf<Fragment>(
                SpecialRoomListFragment.newInstance(RoomListCommon.ROOM_TYPE_COLLECT_LIST),
                SpecialRoomListFragment.newInstance(RoomListCommon.ROOM_TYPE_HOT_LIST),
                SpecialRoomListFragment.newInstance(RoomListCommon.ROOM_TYPE_CHAT_LIST))
        // With three pages and a limit of three, all three list pages stay created while swiping,
        // so each one keeps its loaded rows.
        mViewPager.offscreenPageLimit = list.size
        mViewPager.adapter = RegularFragmentAdapter(childFragmentManager, list)
        // A position in mTabIds is the page index: rb_room_collect is 0, rb_room_hot is 1 and
        // rb_room_find is 2, in the same order as list.
        mRadioGroup.setOnCheckedChangeListener { _, checkedId ->
            mViewPager.currentItem = mTabIds.indexOf(checkedId)
        }
        mViewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                // Keeps the tab row in step when the page changes by a swipe; checking the id that
                // is already checked does not fire the RadioGroup listener again.
                mRadioGroup.check(mTabIds[position])
            }
        })
        // Starts on the collect tab; this is set after both listeners, so a change of checked id
        // reaches the pager.
        mRadioGroup.check(mTabIds[0])
    }
}
