/*
 * Shows the skills a user can apply for, in two grids, games and entertainments, and opens the
 * next screen for a tapped skill. initData asks SkillPresenter for the list, and the presenter
 * reports back through showSkillList, showLoading and hideLoading. The two lists back both the
 * grid adapters and the click handlers. onEvent edits a skill's status in place and refreshes its
 * grid. onViewInflated must run before initData or any presenter callback, because the grids and
 * presenter are lateinit.
 */
package com.syvarix.chatroom.feature.mine.skill.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.GridView

import com.britetix.androidlib.dialog.LoadingDialog
import com.britetix.androidlib.eventbus.Event
import com.britetix.androidlib.fragment.BaseFragment
import com.britetix.androidlib.fragment.SupportFragmentManager
import com.britetix.androidlib.util.ClickUtils
import com.syvarix.chatroom.R
import com.syvarix.chatroom.feature.mine.profile.model.bean.SkillApproveStatus
import com.syvarix.chatroom.feature.mine.profile.model.bean.SkillBean
import com.syvarix.chatroom.feature.mine.skill.SkillContract
import com.syvarix.chatroom.feature.mine.skill.adapter.ApplySkillAdapter
import com.syvarix.chatroom.feature.mine.skill.model.bean.SkillListBean
import com.syvarix.chatroom.feature.mine.skill.presenter.SkillPresenter

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * description: 申请技能
 */
class ApplySkillFragment : BaseFragment(), SkillContract.IApplySkillView {

    /**
     * A grid's click position indexes straight into its list, so each list must stay the one its
     * adapter was built on.
     */
    private val mGameData: ArrayList<SkillBean> = ArrayList()
    private val mEntertainmentData: ArrayList<SkillBean> = ArrayList()
    private lateinit var mGameGv: GridView
    private lateinit var mEntertainmentGv: GridView
    private lateinit var mPresenter: SkillContract.IPresenter

    override fun setContextView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.apply_skill_fragment, container, false)
    }

    override fun onViewInflated(rootView: View) {
        mLoadingDialog = LoadingDialog(context)
        mPresenter = SkillPresenter(this)
        (rootView.findViewById(R.id.gv_games) as GridView).let {
            mGameGv = it
            // Position is taken from mGameData rather than the adapter, which holds because
            // showSkillList passes this same list to ApplySkillAdapter.
            it.setOnItemClickListener { _, v, position, _ ->
                onItemClick(v, mGameData[position])
            }
        }
        (rootView.findViewById(R.id.gv_entertainments) as GridView).let {
            mEntertainmentGv = it
            it.setOnItemClickListener { _, v, position, _ ->
                onItemClick(v, mEntertainmentData[position])
            }
        }
    }

    private fun onItemClick(view: View, bean: SkillBean) {
        // Taps only go through when ClickUtils.isNormalClick accepts them.
        if (ClickUtils.isNormalClick(view)) {
            // Chooses the screen from the numeric status. A status equal to
            // APPROVED_FAILED.ordinal or APPROVED_INVALIDATE.ordinal opens
            // ApplySkillFailedFragment. Any other value, such as APPROVING.ordinal, opens
            // PostNewSkillFragment.
            SupportFragmentManager
                    .Builder(activity!!)
                    .setFragment(
                            if (bean.status == SkillApproveStatus.APPROVED_FAILED.ordinal
                                    || bean.status == SkillApproveStatus.APPROVED_INVALIDATE.ordinal)
                                ApplySkillFailedFragment.newInstance(bean)
                            else
                                PostNewSkillFragment.newInstance(bean))
                    .setContainerViewId(R.id.container)
                    .build()
                    .startFragment(true)
        }
    }

    override fun initData() {
        mPresenter.getSkillList()
    }

    override fun showSkillList(data: SkillListBean) {
        // Appends to the existing lists, then hands those same instances to new adapters, so later
        // in-place status changes show after notifyDataSetChanged.
        mGameData.addAll(data.game)
        mEntertainmentData.addAll(data.entertainment)
        mGameGv.adapter = ApplySkillAdapter(context!!, mGameData)
        mEntertainmentGv.adapter = ApplySkillAdapter(context!!, mEntertainmentData)
    }

    override fun hideLoading() {
        mLoadingDialog.dismiss()
    }

    override fun showLoading(text: String?) {
        mLoadingDialog
                .setLoadingTip(text)
                .show()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun onEvent(event: Event) {
        if (event.name != null)
            when (event.name) {
                "SKILL_STATUS_UPDATED" -> {
                    // The event payload is cast to Long and compared against each id converted
                    // with toLong.
                    val skillId = event.data as Long
                    mGameData.forEach {
                        if (it.id.toLong() == skillId) {
                            it.status = SkillApproveStatus.APPROVING.ordinal
                            (mGameGv.adapter as ApplySkillAdapter).notifyDataSetChanged()
                            // This return leaves onEvent entirely after the first game match, so
                            // the entertainment list is not searched in that case.
                            return
                        }
                    }
                    // Reached only when no game skill matched, and every matching entertainment
                    // skill is updated.
                    mEntertainmentData.forEach {
                        if (it.id.toLong() == skillId) {
                            it.status = SkillApproveStatus.APPROVING.ordinal
                            (mEntertainmentGv.adapter as ApplySkillAdapter).notifyDataSetChanged()
                        }
                    }
                }
            }
    }

    companion object {

        fun newInstance(): ApplySkillFragment = ApplySkillFragment()

    }

}
