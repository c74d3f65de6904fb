/*
 * Shows the user's VIP level and progress. On inflation it creates a VipPresenter and binds a
 * MusicBar, used as a read-only progress bar, along with an image and three text views. initData
 * then asks the presenter for data, and onVipInfo fills the views from the returned VipInfoBean.
 * Because mPresenter is lateinit and assigned only in onViewInflated, that method has to run
 * before initData.
 */
package com.syvarix.chatroom.feature.mine.membercenter.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.britetix.androidlib.fragment.BaseFragment
import com.britetix.androidlib.util.ResourceUtils
import com.britetix.androidlib.util.imageloader.ImageLoadUtils
import com.syvarix.chatroom.R
import com.syvarix.chatroom.feature.mine.membercenter.MemberCenterContract
import com.syvarix.chatroom.feature.mine.membercenter.model.bean.VipInfoBean
import com.syvarix.chatroom.feature.mine.membercenter.presenter.VipPresenter
import com.syvarix.chatroom.feature.room.view.music.widget.MusicBar

class VipFragment : BaseFragment(), MemberCenterContract.IVipBaseView {

    private lateinit var mPresenter: MemberCenterContract.VipPresenter

    private lateinit var mSeekBar: MusicBar

    private lateinit var mVipIv: ImageView
    private lateinit var mAreaRankTv: TextView
    private lateinit var mNextLevelTv: TextView
    private lateinit var mCurrentExpTv: TextView

    override fun setContextView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.vip_fragment, container, false)
    }

    override fun onViewInflated(rootView: View) {
        setSwipeBackEnable(false)

        mPresenter = VipPresenter(this)

        mSeekBar = findViewById(R.id.seek_bar) as MusicBar
        mVipIv = findViewById(R.id.iv_vip_label) as ImageView
        mAreaRankTv = findViewById(R.id.tv_area_rank) as TextView
        mNextLevelTv = findViewById(R.id.tv_next_level) as TextView
        mCurrentExpTv = findViewById(R.id.tv_current_level) as TextView

        // Touch is disabled so the bar only displays progress and cannot be dragged.
        mSeekBar!!.setTouchable(false)
    }

    override fun initData() {
        mPresenter.getVipInfo()
    }

    override fun onVipInfo(data: VipInfoBean) {
        // The bar spans the current level's exp range, so startExp 100 and endExp 500 give a max
        // of 400.
        mSeekBar.max = data.endExp - data.startExp
        // Progress is the exp earned within the level, computed as endExp minus leftExp minus
        // startExp. With leftExp 150 and the values above, that gives 500 - 150 - 100 = 250 of
        // 400.
        mSeekBar.progress = data.endExp - data.leftExp - data.startExp
        mCurrentExpTv.text = ResourceUtils.getStringWithArgs(R.string.member_center_current_exp, data.vipInfo.currentExp)
        mNextLevelTv.text = ResourceUtils.getStringWithArgs(R.string.member_center_next_level, data.nextLevel, data.leftExp)
        // Spaces are stripped after the arguments are substituted, so any spaces inside areaName
        // are removed as well.
        mAreaRankTv.text = ResourceUtils.getStringWithArgs(R.string.member_center_vip_area, data.areaName, data.areaRank).replace(" ", "")
        ImageLoadUtils.getInstance().load(mVipIv, data.vipInfo.vipMedalImg)
    }

    companion object {
        fun newInstance(): VipFragment {
            return VipFragment()
        }
    }

}
