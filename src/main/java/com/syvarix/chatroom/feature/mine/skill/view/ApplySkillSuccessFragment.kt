/*
 * Inflates apply_skill_success_fragment and does nothing else; no views are bound and no data is
 * loaded, so onViewInflated and initData stay empty and the page is purely static.
 */
package com.syvarix.chatroom.feature.mine.skill.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.britetix.androidlib.fragment.BaseFragment
import com.syvarix.chatroom.R

/**
 * 申请技能提交成功，等待审核
 */
class ApplySkillSuccessFragment : BaseFragment() {

    override fun setContextView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.apply_skill_success_fragment, container, false)
    }

    override fun onViewInflated(rootView: View) {}

    override fun initData() {}

    companion object {

        fun newInstance(): ApplySkillSuccessFragment = ApplySkillSuccessFragment()
    }
}
