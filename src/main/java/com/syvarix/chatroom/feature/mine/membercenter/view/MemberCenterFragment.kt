/*
 * Member center with two pages: VIP at index 0 and noble rank at index 1. A radio group and the
 * pager are kept in step in both directions. The title bar's right action opens the explanation
 * web page for whichever page is showing. initData uses mViewPager and mRadioGroup, so it must run
 * after onViewInflated has bound them, or the lateinit fields throw.
 */
package com.syvarix.chatroom.feature.mine.membercenter.view

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioGroup
import com.britetix.androidlib.fragment.BaseFragment
import com.britetix.androidlib.widget.titlebar.TitleBarView
import com.syvarix.chatroom.R
import com.syvarix.chatroom.adapter.RegularFragmentAdapter
import com.syvarix.chatroom.feature.Navigator
import com.syvarix.chatroom.feature.web.ExplainType
import com.syvarix.chatroom.feature.web.WebUrls

/**
 * 会员中心：VIP 与爵位两页，标题栏右侧打开当前页的说明。
 */
class MemberCenterFragment : BaseFragment() {

    private lateinit var mViewPager: ViewPager
    private lateinit var mRadioGroup: RadioGroup

    companion object {
        fun newInstance(): MemberCenterFragment {
            return MemberCenterFragment()
        }
    }

    override fun setContextView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.member_center_fragment, container, false)
    }

    override fun onViewInflated(rootView: View) {
        mViewPager = rootView.findViewById(R.id.view_pager)
        mRadioGroup = rootView.findViewById(R.id.radioGroup)
        rootView.findViewById<TitleBarView>(R.id.title_bar).setOnRightClickListener {
            // Page 0 maps to the VIP explanation; any other page maps to the noble-rank one.
            val type = if (mViewPager.currentItem == 0) ExplainType.VIP_LEVEL else ExplainType.NOBLE_RANK
            Navigator.startWebViewActivity(it.context, WebUrls.getExplanationUrl(type))
        }
    }

    override fun initData() {
        val list = arrayListOf<Fragment>(VipFragment.newInstance(), NobleRankFragment.newInstance())
        // childFragmentManager is used because the pages are nested inside this fragment.
        mViewPager.adapter = RegularFragmentAdapter(childFragmentManager, list)
        // The two listeners trigger each other, but the cycle stops: setting the page that is
        // already current does not raise onPageSelected again, and checking the button that is
        // already checked does not raise a checked change.
        mRadioGroup.setOnCheckedChangeListener { _, checkedId ->
            mViewPager.currentItem = if (checkedId == R.id.rb_vip) 0 else 1
        }
        mViewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                mRadioGroup.check(if (position == 0) R.id.rb_vip else R.id.rb_noble)
            }
        })
        // The initial check moves the pager to page 0 through the listener above and marks the VIP
        // button.
        mRadioGroup.check(R.id.rb_vip)
    }
}
