/*
 * Shows why a skill application was rejected and lets the user resubmit it. The SkillBean travels
 * in the fragment arguments under "DATA"; initData reads it back, keeps it and shows its errorMsg.
 * The debounced repost button pops this fragment and then starts PostNewSkillFragment in the
 * activity's container, passing it the same bean.
 */
package com.syvarix.chatroom.feature.mine.skill.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.britetix.androidlib.fragment.BaseFragment
import com.britetix.androidlib.fragment.SupportFragmentManager
import com.britetix.androidlib.listener.OnDebounceClickListener
import com.syvarix.chatroom.R
import com.syvarix.chatroom.feature.mine.profile.model.bean.SkillBean

/**
 * 申请陪玩失败
 */
class ApplySkillFailedFragment : BaseFragment() {

    private lateinit var mFailedTipTv: TextView
    /**
     * Set only in initData when the DATA argument is present; the repost click reads it, so
     * without that argument the click would throw UninitializedPropertyAccessException.
     */
    private lateinit var mData: SkillBean

    companion object {
        fun newInstance(bean: SkillBean): ApplySkillFailedFragment {
            val f = ApplySkillFailedFragment()
            val args = Bundle()
            args.putParcelable("DATA", bean)
            f.arguments = args
            return f
        }
    }

    override fun setContextView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.apply_skill_failed_fragment, container, false)
    }

    override fun onViewInflated(rootView: View) {
        mFailedTipTv = rootView.findViewById(R.id.tv_failed_tip)
        rootView.findViewById<View>(R.id.tv_repost).setOnClickListener(object :
            OnDebounceClickListener() {
            override fun handleClickEvent(v: View?) {

                // Popping first removes the failure page before the new form is started in the
                // same container.
                SupportFragmentManager.Builder(activity!!)
                    .setFragment(this@ApplySkillFailedFragment)
                    .build()
                    .popFragment()
                SupportFragmentManager.Builder(activity!!)
                    .setFragment(PostNewSkillFragment.newInstance(mData))
                    .setContainerViewId(R.id.container)
                    .build()
                    .startFragment(true)
            }
        })
    }

    override fun initData() {
        arguments?.let {
            // A missing argument leaves the tip text unset and mData uninitialised.
            it.getParcelable<SkillBean?>("DATA")?.let{
                mData = it
                mFailedTipTv.text = mData.errorMsg
            }
        }
    }

}
