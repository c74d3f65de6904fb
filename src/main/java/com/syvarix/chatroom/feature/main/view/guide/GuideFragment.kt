/*
 * Builds the app's guide screen as a ViewPager of four PageFragment pages, each showing one
 * drawable, with only the fourth flagged as the last page. The layout is inflated in
 * setContextView and the pager is looked up in onViewInflated. initData then creates the pages and
 * the adapter, so it depends on mViewPager already being set.
 */
package com.syvarix.chatroom.feature.main.view.guide

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.britetix.androidlib.fragment.BaseFragment
import com.syvarix.chatroom.R
import com.syvarix.chatroom.adapter.RegularFragmentAdapter

/**
 * 文件描述：APP引导页面
 */
class GuideFragment : BaseFragment() {
    private lateinit var mViewPager: ViewPager

    private lateinit var mRegularFragmentAdapter: RegularFragmentAdapter

    companion object {
        fun newInstance(): GuideFragment {
            return GuideFragment()
        }
    }

    override fun setContextView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.guide_fragment, container, false)
    }

    override fun onViewInflated(rootView: View) {
        mViewPager = findViewById(R.id.view_pager) as ViewPager
    }

    override fun initData() {
        // The order of the adds is the swipe order; only the final page passes true.
        var mFragments: MutableList<Fragment> = mutableListOf()
        mFragments.add(PageFragment.newInstance(R.drawable.icon_guide_first))
        mFragments.add(PageFragment.newInstance(R.drawable.icon_guide_second))
        mFragments.add(PageFragment.newInstance(R.drawable.icon_guide_three))
        mFragments.add(PageFragment.newInstance(R.drawable.icon_guide_four, true))

        // childFragmentManager is used because the pages are nested inside this fragment.
        mRegularFragmentAdapter = RegularFragmentAdapter(childFragmentManager, mFragments)

        mViewPager.adapter = mRegularFragmentAdapter
        // Setting the limit to the adapter count (4) keeps every page alive, so no page is
        // destroyed and rebuilt while swiping.
        mViewPager.offscreenPageLimit = mRegularFragmentAdapter.count
    }
}
