/*
 * Home screen fragment: the presenter is created when the view is inflated, asked for home data in
 * initData, and answers through showHomePageData. That callback wires a collapsing app bar with an
 * all-skills popup, a cover-flow room banner, a horizontal skill tab strip and a pager of
 * per-skill list fragments. Tabs, popup and pager share one position index, so a tap in the tabs
 * or popup moves the pager, and a page change highlights and scrolls the tab. Scrolling the app
 * bar, banner or pager pauses the halo animation, and event-bus messages about the floating chat
 * window and banner refresh update shared state.
 */
package com.syvarix.chatroom.feature.home.view

import android.app.Activity
import android.os.Bundle
import android.support.design.widget.AppBarLayout
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.SimpleItemAnimator
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.britetix.androidlib.eventbus.Event
import com.britetix.androidlib.eventbus.EventBusManager
import com.britetix.androidlib.features.coverflow.CoverFlow
import com.britetix.androidlib.fragment.BaseFragment
import com.britetix.androidlib.fragment.SupportFragmentManager
import com.britetix.androidlib.listener.OnDebounceClickListener
import com.britetix.androidlib.util.LogUtils
import com.britetix.androidlib.util.ResourceUtils
import com.britetix.androidlib.util.ViewUtils
import com.syvarix.chatroom.R
import com.syvarix.chatroom.adapter.RegularFragmentAdapter
import com.syvarix.chatroom.feature.home.HomeContract
import com.syvarix.chatroom.feature.home.adapter.HomeSkillAdapter
import com.syvarix.chatroom.feature.home.adapter.OnTabClickListener
import com.syvarix.chatroom.feature.home.adapter.chat.HomeBannerAdapter
import com.syvarix.chatroom.feature.home.model.bean.HomeDataBean
import com.syvarix.chatroom.feature.home.model.bean.HomeRoomBean
import com.syvarix.chatroom.feature.home.model.bean.HomeSkillBean
import com.syvarix.chatroom.feature.home.pop.AllSkillPopup
import com.syvarix.chatroom.feature.home.presenter.HomePresenter
import com.syvarix.chatroom.feature.home.widget.HaloAnimator

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import kotlin.math.abs

/**
 * 首页
 */
class HomeFragment : BaseFragment(), HomeContract.IView {

    /**
     * Own copy of the room list behind the banner adapter. initBanner clears and refills it, so
     * the adapter and onPageSelected index into the same list.
     */
    private val mBannerData = arrayListOf<HomeRoomBean>()
    private var mBannerAdapter: HomeBannerAdapter? = null
    private lateinit var mPresenter: HomeContract.Presenter
    private lateinit var mBannerVp: ViewPager
    private lateinit var mRecyclerView: RecyclerView
    private lateinit var mViewPager: ViewPager
    private lateinit var mAllSkillPopup: AllSkillPopup
    private lateinit var mAppBarLayout: AppBarLayout
    internal lateinit var mHomeSkillAdapter: HomeSkillAdapter
    private lateinit var mAdapter: RegularFragmentAdapter
    /**
     * Set while the floating chat window is shown. While true, banner page changes skip
     * setEnterRoom.
     */
    private var isFloatChatRoomShowing: Boolean = false
    /**
     * Kept so that a repeated initBanner, such as one from updateBanner, removes the previous
     * listener before adding a new one instead of stacking them.
     */
    private var mBannerPageListener: ViewPager.OnPageChangeListener? = null

    companion object {
        fun newInstance() = HomeFragment()
    }

    override fun showSkillList(skillBean: HomeSkillBean) {

    }

    override fun setContextView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            inflater.inflate(R.layout.home_fragment, container, false)


    /**
     * The halo animation resumes each time the fragment becomes visible, and onHide pauses it.
     */
    override fun onShow(isResume: Boolean) {
        super.onShow(isResume)
        HaloAnimator.resumeAnimation()
    }

    override fun onHide() {
        super.onHide()
        HaloAnimator.pauseAnimation()
    }

    override fun onViewInflated(rootView: View) {
        setSwipeBackEnable(false)
        // The presenter must exist before initData calls it. mBannerVp is looked up here because
        // initBanner and the event handlers both use it.
        mPresenter = HomePresenter(this)
        mBannerVp = findViewById(R.id.overlap_pager)
    }

    override fun initData() {
        mPresenter.getHomePageData()
    }

    /**
     * Banner setup is wrapped so that an exception there is only logged and the tabs and pager are
     * still built. The search and filter buttons are bound afterwards, and each opens a new
     * fragment in R.id.container with animation.
     */
    override fun showHomePageData(homeDataBean: HomeDataBean) {
        homeDataBean.apply {
            initAppBarLayout(skillList)
            try {
                initBanner(roomList)
            } catch (e: Exception) {
                LogUtils.log("showHomePageData=" + e.message)
            }
            initTabs(skillList)
            initViewPager(skillList)
        }
        findViewById<View>(R.id.tv_search).setOnClickListener(object : OnDebounceClickListener() {
            override fun handleClickEvent(v: View?) {
                SupportFragmentManager.Builder(activity!!).setAnimation(true).setFragment(SearchFragment.newInstance(-1))
                        .setContainerViewId(R.id.container).build().startFragment(true)
            }
        })
        findViewById<View>(R.id.iv_filter).setOnClickListener(object : OnDebounceClickListener() {
            override fun handleClickEvent(v: View?) {
                SupportFragmentManager.Builder(activity!!).setAnimation(true).setFragment(FiltrateUserFragment.newInstance())
                        .setContainerViewId(R.id.container).build().startFragment(true)
            }
        })
    }


    private fun initAppBarLayout(skillList: ArrayList<HomeSkillBean>) {
        mAppBarLayout = findViewById(R.id.layout_app_bar_layout)
        // The tag is a Boolean flag meaning the more button asked for a collapse followed by the
        // popup. It starts false and the iv_more click sets it true.
        mAppBarLayout.tag = false
        val titleBarView = findViewById<View>(R.id.title_bar)
        mAllSkillPopup = AllSkillPopup(context!!, object : OnTabClickListener {
            // Picking a skill in the popup switches the list pager and scrolls the tab strip to
            // the same index.
            override fun onTabClick(skillId: Long, position: Int) {
                mViewPager.currentItem = position
                mRecyclerView.smoothScrollToPosition(position)
            }
        })
        mAllSkillPopup.showSkillList(skillList)
        mAppBarLayout.addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
            override fun onOffsetChanged(layout: AppBarLayout?, i: Int) {
                // i is the vertical offset: 0 when the bar is fully expanded and negative while it
                // collapses. Any nonzero offset pauses the halo, and full expansion posts an event
                // carrying the current banner index.
                if (abs(i) > 0) {
                    HaloAnimator.pauseAnimation()
                } else {
                    EventBusManager.postEvent("PLAY_HALO_ANIMATION", mBannerVp.currentItem)
                }
                // Matches when the collapsed distance equals the bar height minus title bar and
                // tab strip. For example, a 600px bar with a 100px title bar and 80px tabs matches
                // at i = -420, since 100 + 80 + 420 = 600.
                if (titleBarView.measuredHeight + mRecyclerView.measuredHeight - i == mAppBarLayout.measuredHeight) {
                    // Only a collapse started by the more button opens the popup. The flag is
                    // cleared first so later callbacks at the same offset do not reopen it, and
                    // activity touches blocked by the click are re-enabled.
                    if (mAppBarLayout.tag as Boolean) {
                        mAppBarLayout.tag = false
                        mAllSkillPopup.showAsDropDown(mRecyclerView)
                        ViewUtils.setWholeActivityTouchable(activity as Activity, true)
                    }
                }
            }
        })
    }

    /**
     * Also called by updateBanner, so it must be repeatable: the data is recopied, a new adapter
     * replaces the old one, and every page is kept alive because offscreenPageLimit equals the
     * item count.
     */
    private fun initBanner(roomList: ArrayList<HomeRoomBean>) {
        mBannerData.clear()
        for (bean in roomList) {
            mBannerData.add(bean)
        }
        mBannerAdapter = HomeBannerAdapter(mBannerData)
        mBannerVp.adapter = mBannerAdapter
        mBannerVp.clipChildren = false
        mBannerVp.adapter?.notifyDataSetChanged()
        mBannerVp.offscreenPageLimit = mBannerData.size
        mBannerPageListener?.let { mBannerVp.removeOnPageChangeListener(it) }
        mBannerPageListener = object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
                // Dragging or settling pauses the halo. Back at idle, the current banner index is
                // posted with PLAY_HALO_ANIMATION.
                if (state != ViewPager.SCROLL_STATE_IDLE) {
                    HaloAnimator.pauseAnimation()
                } else {
                    EventBusManager.postEvent("PLAY_HALO_ANIMATION", mBannerVp.currentItem)
                }
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                if (!isFloatChatRoomShowing) {
                    // Selecting a page calls setEnterRoom with that room's id, unless the floating
                    // chat window is open.
                    mBannerAdapter?.setEnterRoom(position, mBannerData[position].roomchatId)
                }
            }

        }
        mBannerVp.addOnPageChangeListener(mBannerPageListener!!)
        // With two or more rooms the banner opens on index 1, otherwise on index 0.
        mBannerVp.currentItem = if (mBannerData.size > 1) 1 else 0
        val builder = CoverFlow.Builder()
        // The cover-flow is configured with scale 0.14, zero space size and a negative pager
        // margin of dp_15.
        builder.with(mBannerVp).scale(0.14f).pagerMargin(-ResourceUtils.getDimen(R.dimen.dp_15).toFloat())
                .spaceSize(0F).build()

    }

    private fun initTabs(skillList: ArrayList<HomeSkillBean>) {
        mRecyclerView = findViewById(R.id.rv_tab)
        (mRecyclerView.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        mRecyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        // The adapter is built only after layout because each tab's width is a sixth of the
        // strip's measured width; for example, 1080px gives 180px tabs. Until this posted block
        // runs, mHomeSkillAdapter is not initialised.
        mRecyclerView.post {
            mHomeSkillAdapter = HomeSkillAdapter(skillList, mRecyclerView.measuredWidth / 6, object : OnTabClickListener {
                override fun onTabClick(skillId: Long, position: Int) {
                    mViewPager.currentItem = position
                }
            })
            mRecyclerView.adapter = mHomeSkillAdapter
            mHomeSkillAdapter.notifyDataSetChanged()
        }
        // The more button blocks activity touches, collapses the app bar and sets the tag, so that
        // onOffsetChanged opens the popup once the collapse reaches its end.
        findViewById<ImageView>(R.id.iv_more).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                ViewUtils.setWholeActivityTouchable(activity as Activity, false)
                mAppBarLayout.setExpanded(false)
                mAppBarLayout.tag = true
            }
        })
    }

    private fun initViewPager(skillList: ArrayList<HomeSkillBean>) {
        mViewPager = findViewById(R.id.view_pager)
        val list = arrayListOf<Fragment>()
        val size = skillList.size
        // One HomeListFragment is created per skill, in tab order, so a position means the same
        // skill in the tabs, the popup and the pager.
        for (i in 0 until size) {
            list.add(HomeListFragment.newInstance(skillList[i].skillId))
        }
        mAdapter = RegularFragmentAdapter(childFragmentManager, list)
        // Every skill page is retained, so switching skills does not recreate the lists.
        mViewPager.offscreenPageLimit = list.size
        mViewPager.adapter = mAdapter
        mViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            private var mScrollState = ViewPager.SCROLL_STATE_IDLE

            // Resuming waits 500ms after idle and then rechecks the state, so a new drag that
            // starts within that window keeps the halo paused.
            override fun onPageScrollStateChanged(state: Int) {
                mScrollState = state
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    mViewPager.postDelayed({
                        if (mScrollState == ViewPager.SCROLL_STATE_IDLE) {
                            HaloAnimator.resumeAnimation()
                        }
                    }, 500)
                } else {
                    HaloAnimator.pauseAnimation()
                }
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                // Moves the tab highlight to the selected skill and scrolls the strip to it.
                mHomeSkillAdapter.onPageSelected(position)
                mRecyclerView.scrollToPosition(position)
            }

        })
        mViewPager.currentItem = 0
    }

    override fun updateBanner(roomList: ArrayList<HomeRoomBean>) {
        initBanner(roomList)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Null if home data never arrived, in which case nothing is destroyed.
        mBannerAdapter?.destroy()
    }

    /**
     * Runs on the main thread because the handlers change views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun onEvent(event: Event) {
        event.name?.apply {
            val name = this
            when (name) {
                "SHOW_FLOAT_CHAT_ROOM" -> {
                    //悬浮小窗
                    isFloatChatRoomShowing = true
                    // Sets both the local flag and HaloAnimator's flag, then pauses the halo.
                    HaloAnimator.isFloatChatRoomShowing = true
                    HaloAnimator.pauseAnimation()
                }
                "DISMISS_FLOAT_CHAT_ROOM" -> {
                    //关闭小窗
                    if (isFloatChatRoomShowing) {
                        isFloatChatRoomShowing = false
                        HaloAnimator.isFloatChatRoomShowing = false
                        // With fewer than three rooms the banner stays on its current page.
                        if (mBannerData.size < 3) {
                            return
                        }
                        // Advances one page, or steps back one if already on the last. For
                        // example, with 4 rooms at index 3, i is 4, so the banner moves to 2. The
                        // page change fires onPageSelected, which now enters that room because the
                        // flag was just cleared.
                        val i = mBannerVp.currentItem + 1
                        if (i == mBannerData.size) {
                            mBannerVp.currentItem = mBannerVp.currentItem - 1
                        } else {
                            mBannerVp.currentItem = i
                        }
                    }
                }
                "UPDATE_HOME_BANNER" -> {
                    // Fresh banner data is requested from the presenter only if the banner already
                    // holds rooms.
                    if (mBannerData.isNotEmpty()) {
                        mPresenter.updateBanner()
                    }
                }
            }
        }
    }
}
