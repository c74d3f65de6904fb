/*
 * Shows three order lists in a ViewPager and keeps a RadioGroup in step with it. initData builds
 * one OrderListFragment per entry of ORDER_TYPES. Two listeners then tie the controls together:
 * one maps a checked radio button to its child index, the other maps a selected page back to the
 * button at that position. Both controls must therefore hold the same number of entries in the
 * same order.
 */
package com.syvarix.chatroom.feature.mine.ordermanage.view

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioGroup
import com.britetix.androidlib.fragment.BaseFragment
import com.syvarix.chatroom.R
import com.syvarix.chatroom.adapter.RegularFragmentAdapter

/**
 * 订单管理：按订单类型分页（3 全部、1 我下的单、2 我接的单），每页一个 OrderListFragment。
 */
class OrderManageFragment : BaseFragment() {

    private lateinit var mViewPager: ViewPager
    private lateinit var mRadioGroup: RadioGroup

    companion object {
        /**
         * Page order is type 3 at index 0, type 1 at index 1 and type 2 at index 2; radio buttons
         * are matched to pages by position, not by type.
         */
        private val ORDER_TYPES = intArrayOf(3, 1, 2)

        fun newInstance(): OrderManageFragment {
            return OrderManageFragment()
        }
    }

    override fun setContextView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.order_manage_fragment, container, false)
    }

    override fun onViewInflated(rootView: View) {
        mViewPager = rootView.findViewById(R.id.view_pager)
        mRadioGroup = rootView.findViewById(R.id.radioGroup)
    }

    override fun initData() {
        val list = ORDER_TYPES.map { OrderListFragment.newInstance(it) as Fragment }
        mViewPager.adapter = RegularFragmentAdapter(childFragmentManager, list)
        // With three pages, a limit equal to the list size keeps every list attached while the
        // user switches between them.
        mViewPager.offscreenPageLimit = list.size
        mRadioGroup.setOnCheckedChangeListener { group, checkedId ->
            mViewPager.currentItem = group.indexOfChild(group.findViewById(checkedId))
        }
        mViewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                mRadioGroup.check(mRadioGroup.getChildAt(position).id)
            }
        })
        // Runs after both listeners are attached, so checking the first button also moves the
        // pager to page 0.
        mRadioGroup.check(mRadioGroup.getChildAt(0).id)
    }
}
