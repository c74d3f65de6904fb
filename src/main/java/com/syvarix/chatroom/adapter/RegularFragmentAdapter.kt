/*
 * Fragment pager adapter backed by the given list. Each position maps straight to that list index
 * and the count is the list size. The adapter holds the caller's list reference.
 */
package com.syvarix.chatroom.adapter

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

/**
 * ViewPager 的页面适配器：按列表顺序显示一组固定的 Fragment
 */
class RegularFragmentAdapter(fm: FragmentManager, private val fragments: List<Fragment>) : FragmentPagerAdapter(fm) {

    override fun getItem(position: Int): Fragment = fragments[position]

    override fun getCount(): Int = fragments.size
}
