/*
 * Shows the user's skills as groups with on/off switches and keeps the title bar's master switch
 * in step with them. The presenter delivers data through showData, which copies each entry into
 * mData and builds the adapter. Group, child and master switch taps are sent to the presenter,
 * which calls back notifyDataChange or switchAllSuccess to re-sync the master switch and redraw.
 * Turning a group or everything on needs at least one item priced above 0. The mData list is
 * shared by the adapter, those checks and the save made in onDestroyView.
 */
package com.syvarix.chatroom.feature.mine.skillmanage.view

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.britetix.androidlib.dialog.LoadingDialog
import com.britetix.androidlib.fragment.BaseFragment
import com.britetix.androidlib.util.ListUtils
import com.britetix.androidlib.widget.MySwitchButton
import com.britetix.androidlib.widget.titlebar.TitleBarView
import com.syvarix.chatroom.R
import com.syvarix.chatroom.dialog.ConfirmDialog
import com.syvarix.chatroom.feature.mine.skillmanage.SkillManageContract
import com.syvarix.chatroom.feature.mine.skillmanage.adapter.MultiCheckBean
import com.syvarix.chatroom.feature.mine.skillmanage.adapter.OnChildItemClickListener
import com.syvarix.chatroom.feature.mine.skillmanage.adapter.OnGroupItemClickListener
import com.syvarix.chatroom.feature.mine.skillmanage.adapter.SkillManageAdapter
import com.syvarix.chatroom.feature.mine.skillmanage.model.bean.SkillManageBean
import com.syvarix.chatroom.feature.mine.skillmanage.model.bean.SkillManageListBean
import com.syvarix.chatroom.feature.mine.skillmanage.presenter.SkillManagePresenter

class SkillManageFragment : BaseFragment(), SkillManageContract.IView, OnGroupItemClickListener, OnChildItemClickListener {

    private lateinit var mPresenter: SkillManageContract.IPresenter
    private lateinit var mAdapter: SkillManageAdapter
    private lateinit var mTitleBarView: TitleBarView
    private lateinit var mRecyclerView: RecyclerView
    /**
     * The adapter and the presenter's switchAllSkills and saveAllSkills calls all receive this
     * same list object, so they see the same group instances.
     */
    private val mData = ArrayList<MultiCheckBean>()


    override fun setContextView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.skill_manage_fragment, container, false)
    }

    override fun onViewInflated(rootView: View) {
        // The dialog must exist before the presenter triggers showLoading or hideLoading, because
        // both use it directly.
        mLoadingDialog = LoadingDialog(context)
        mPresenter = SkillManagePresenter(this)
        mTitleBarView = rootView.findViewById(R.id.title_bar)
        mRecyclerView = rootView.findViewById(R.id.recycleView)
        val layoutManager = LinearLayoutManager(context)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        mRecyclerView.layoutManager = layoutManager

        mTitleBarView.switchButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                //总开关打开时，关闭全部前先确认
                val button = mTitleBarView.switchButton
                // Only switching from on to off asks for confirmation, and the confirm callback
                // runs the same toggleAllSkillStatus as the else branch.
                if (button.isChecked) {
                    ConfirmDialog.Builder(context)
                            .setTitle("是否关闭全部资质？")
                            .setText("关闭全部资质技能，别人将不可看到你的技能，不能邀约你")
                            .setShowCancelBtn(true)
                            .setOnConfirmClick(object : View.OnClickListener {
                                override fun onClick(v: View?) {
                                    toggleAllSkillStatus()
                                }

                            }).show()
                } else {
                    toggleAllSkillStatus()
                }
            }
        })
    }

    override fun initData() {
        mPresenter.getSkillManageList()
    }

    override fun hideLoading() {
        mLoadingDialog.dismiss()
    }


    override fun showData(data: List<SkillManageListBean>) {

        // The flag starts true only for a non-empty list, and any entry that is not open clears
        // it. For example, three open entries leave it true; an empty list or one closed entry
        // leaves the master switch as it is.
        var allSkillClose = data.isNotEmpty()

        //将数据转换为要展示的格式
        data.forEach {
            if (!it.isOpen) {
                allSkillClose = false
            }
            mData.add(MultiCheckBean(it.skillId, it.title, it.list, it.image, it.skillTypeSwitch))
        }

        //如果所有技能都打开了，总开关也需要切换
        if (allSkillClose) {
            //切换，不走回调
            mTitleBarView.switchButton.toggle(false, false)
        }

        // The fragment passes itself twice, once as the group-click listener and once as the
        // child-click listener, and the adapter is built only after mData has been filled.
        mAdapter = SkillManageAdapter(context, mData, this, this)
        mRecyclerView.adapter = mAdapter
        mAdapter.notifyDataSetChanged()
    }

    override fun showLoading(text: String?) {
        mLoadingDialog.setLoadingTip(text).show()
    }

    /**
     * A switch that is not checked means the user is turning the group on. For example, items
     * priced 0 and 15 reach switchSkill(true). If every item is priced 0, only the dialog is shown
     * and the presenter is not called. Each item must be a SkillManageBean or the cast throws.
     */
    override fun onGroupItemClick(switchButton: MySwitchButton, group: MultiCheckBean) {
        //判断是要打开还是要关闭
        if (!switchButton.isChecked) {
            //打开，先判断是否存在已经填写的金额了
            var exist = false
            for (item in group.items) {
                if ((item as SkillManageBean).skillTypePrice > 0) {
                    exist = true
                    break
                }
            }
            if (exist) {
                //存在已填写的价格
                mPresenter.switchSkill(true, group)
            } else {
                //不存在已经填写了，提示填写
                ConfirmDialog.Builder(context)
                        .setTitle("至少填写一个邀约形式价格")
                        .setText("请填写10币~10000币之间的价格，设置好价格才能开启技能。")
                        .show()
            }
        } else {
            //关闭，直接提交
            mPresenter.switchSkill(false, group)
        }
    }

    /**
     * 判断是否所有资质都可以全部打开
     */
    private fun toggleAllSkillStatus() {
        // The check applies only when turning everything on; switching off skips it. Every group
        // needs at least one item priced above 0. For example, if groups A and B have no price,
        // the dialog reports 2 and lists "A、B".
        var allClear = true

        var failMessage = StringBuilder()
        var errorCount = 0
        mData.forEach {
            var clear = false
            for (item in it.items) {
                if ((item as SkillManageBean).skillTypePrice > 0) {
                    clear = true
                    break
                }
            }
            if (!clear) {
                allClear = false
                // The separator is added only before the second and later names, so a single
                // failing group produces just its title.
                if (errorCount != 0) {
                    failMessage.append("、")
                }
                failMessage.append(it.title)
                errorCount++
            }
        }
        if (allClear || mTitleBarView.switchButton.isChecked) {
            val button = mTitleBarView.switchButton
            // The requested state is the inverse of the current one. The switch itself is not
            // flipped here; switchAllSuccess flips it once the presenter reports success.
            mPresenter.switchAllSkills(!button.isChecked, mData)
        } else {
            ConfirmDialog.Builder(context)
                    .setTitle("有" + errorCount + "个技能未填写价格")
                    .setText(failMessage.toString() + "里至少要有一个邀约形式填写好价格")
                    .show()
        }
    }

    /**
     * The requested child state is the inverse of the current one. The UI is updated later,
     * through notifyDataChange.
     */
    override fun onChildItemClick(switchButton: MySwitchButton, group: MultiCheckBean, bean: SkillManageBean) {
        mPresenter.switchSubSkill(!switchButton.isChecked, group, bean)

    }

    /**
     * For example, if the master switch is on and every group now has isOpen false, it is toggled.
     * If it is off and any group is open, it is toggled too.
     */
    override fun notifyDataChange() {
        //根据二级分类的状态来判断一级分类的状态
        val button = mTitleBarView.switchButton
        if (button.isChecked) {
            //原来的状态是所有都打开了，也就是打开开关
            //判断是否所有都关闭了
            var all = mData.all { !it.isOpen }
            if (all) {
                //都关闭了，切换总开关
                mTitleBarView.switchButton.toggle(true)
            }
        } else {
            //原来的状态是存在关闭的，也就是关闭开关
            //判断是否存在已经打开的
            var exist = mData.any { it.isOpen }
            if (exist) {
                //存在打开的聊天，调用UI改变
                mTitleBarView.switchButton.toggle(true)
            }
        }
        mAdapter.notifyDataSetChanged()
    }

    /**
     * The child rows redraw from mData, the same list that was handed to switchAllSkills.
     */
    override fun switchAllSuccess() {
        //同步UI
        mTitleBarView.switchButton.toggle(true)
        //同步子数据
        mAdapter.notifyDataSetChanged()
    }

    /**
     * super runs first. The save is skipped when mData is empty, for example when no data arrived
     * before the view was destroyed.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        //每次退出时，点击所有关闭和打开后，为了实现UI，数据也需要跟着更新
        if (ListUtils.isNotEmpty(mData)) {
            //得到所有数据，然后关闭再打开，打开再关闭后，把所有数据提交保存
            mPresenter.saveAllSkills(mData)
        }
    }

    companion object {

        fun newInstance(): SkillManageFragment {
            return SkillManageFragment()
        }
    }
}
