/*
 * Hosts four message tabs in a ViewPager tied to a TabLayout and updates three of the tab titles
 * from bus events. onViewInflated builds the pages and labels, and it has to run before any event
 * arrives because setCount uses the lateinit tab layout. Each counted event names its tab by a
 * fixed index, so the order of the fragment list, mTitles and the indices in onEvent must agree.
 */
package com.syvarix.chatroom.feature.msg.view

import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.britetix.androidlib.eventbus.Event
import com.britetix.androidlib.fragment.BaseFragment
import com.syvarix.chatroom.R
import com.syvarix.chatroom.adapter.RegularFragmentAdapter
import com.syvarix.chatroom.feature.msg.event.MsgEvent
import com.syvarix.chatroom.feature.msg.view.tab.FanMsgFragment
import com.syvarix.chatroom.feature.msg.view.tab.FollowMsgFragment
import com.syvarix.chatroom.feature.msg.view.tab.FriendMsgFragment
import com.syvarix.chatroom.feature.msg.view.tab.RegularMsgFragment
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 消息页：私信、好友、关注、粉丝四个标签，列表加载后发来的总数显示在标签上
 */
class MsgFragment : BaseFragment() {

    companion object {
        fun newInstance(): MsgFragment {
            return MsgFragment()
        }
    }

    private val mTitles = arrayOf("私信", "好友", "关注", "粉丝")
    private lateinit var mTabLayout: TabLayout

    override fun setContextView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.msg_fragment, container, false)
    }

    override fun onViewInflated(rootView: View) {
        setSwipeBackEnable(false)
        val fragments = listOf<Fragment>(RegularMsgFragment.newInstance(), FriendMsgFragment.newInstance(),
                FollowMsgFragment.newInstance(), FanMsgFragment.newInstance())
        val viewPager = findViewById<ViewPager>(R.id.view_pager)
        viewPager.offscreenPageLimit = fragments.size
        viewPager.adapter = RegularFragmentAdapter(childFragmentManager, fragments)
        mTabLayout = findViewById(R.id.tab_layout)
        mTabLayout.setupWithViewPager(viewPager)
        // Titles are assigned after setupWithViewPager, which creates the tabs from the adapter;
        // before that call getTabAt would find no tab to write to.
        mTitles.forEachIndexed { i, title -> mTabLayout.getTabAt(i)?.text = title }
    }

    override fun initData() {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun onEvent(event: Event) {
        // Events with other names are ignored, and the first tab never receives a count here.
        when (event.name) {
            MsgEvent.UPDATE_FRIEND_COUNT -> setCount(1, event.data)
            MsgEvent.UPDATE_FOLLOW_COUNT -> setCount(2, event.data)
            MsgEvent.UPDATE_FAN_COUNT -> setCount(3, event.data)
        }
    }

    private fun setCount(index: Int, count: Any?) {
        // Rebuilds the label from the base title each time, so a new count replaces the old one
        // rather than stacking; index 3 with a count of 12 gives '粉丝 12'.
        mTabLayout.getTabAt(index)?.text = "${mTitles[index]} $count"
    }
}
