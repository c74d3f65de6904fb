/*
 * Shows a two-column, paged list of skill cards for one skill id and opens a SkillFragment when a
 * card is tapped. newInstance stores the id in the arguments, and initData reads it back and
 * triggers a refresh. The refresh view calls onRequest with a page number, and onRequest asks the
 * presenter for that page and keeps the result listener. The presenter answers through
 * showSkillList, which passes the data to that stored listener and resumes the halo animation that
 * onRequest paused. Each showSkillList therefore depends on an earlier onRequest.
 */
package com.syvarix.chatroom.feature.home.view

import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.chad.library.adapter.base.BaseQuickAdapter
import com.britetix.androidlib.eventbus.EventBusManager
import com.britetix.androidlib.features.refreshlayout.OnRequestListener
import com.britetix.androidlib.features.refreshlayout.OnResultListener
import com.britetix.androidlib.fragment.BaseFragment
import com.britetix.androidlib.fragment.SupportFragmentManager
import com.britetix.androidlib.util.ListUtils
import com.britetix.androidlib.util.ResourceUtils
import com.syvarix.chatroom.R
import com.syvarix.chatroom.feature.home.HomeContract
import com.syvarix.chatroom.feature.home.adapter.HomeListAdapter
import com.syvarix.chatroom.feature.home.model.bean.HomeDataBean
import com.syvarix.chatroom.feature.home.model.bean.HomeRoomBean
import com.syvarix.chatroom.feature.home.model.bean.HomeSkillBean
import com.syvarix.chatroom.feature.home.presenter.HomePresenter
import com.syvarix.chatroom.feature.home.widget.HaloAnimator
import com.syvarix.chatroom.feature.home.widget.SpacesItemDecoration
import com.syvarix.chatroom.feature.mine.profile.view.SkillFragment
import com.syvarix.chatroom.helper.smartrefreshlayout.AutoRefreshView
import com.syvarix.chatroom.widget.SwipeItemLayout

class HomeListFragment: BaseFragment(), HomeContract.IView{
    private lateinit var mAutoRefreshView: AutoRefreshView
    /**
     * Starts empty. Rows arrive only through the refresh view's result listener.
     */
    private val mAdapter = HomeListAdapter(arrayListOf())
    private lateinit var mPresenter: HomeContract.Presenter
    /**
     * Stays 0 unless the arguments carry a value under "LONG".
     */
    private var mSkillId: Long = 0
    /**
     * Replaced on every request. If showSkillList ran before the first onRequest, reading it would
     * throw because it is lateinit and still unset.
     */
    private lateinit var mResultListener: OnResultListener

    override fun setContextView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.order_list_fragment, container, false)
    }

    companion object {
        fun newInstance(skillId: Long): HomeListFragment {
            val fragment: HomeListFragment = HomeListFragment()
            val bundle: Bundle = Bundle()
            bundle.putLong("LONG", skillId)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onViewInflated(rootView: View) {
        setSwipeBackEnable(false)
        mPresenter = HomePresenter(this)
        mAutoRefreshView = rootView.findViewById(R.id.recycle_view) as AutoRefreshView
        mAutoRefreshView.contentView.addOnItemTouchListener(SwipeItemLayout.OnSwipeItemTouchListener(context))
        // Two columns, so each row holds two cards.
        mAutoRefreshView.contentView.layoutManager = GridLayoutManager(context, 2)
        mAutoRefreshView.contentView.addItemDecoration(SpacesItemDecoration(ResourceUtils.getDimen(R.dimen.dp_10)))
        mAutoRefreshView.setAdapter(mAdapter)
        mAutoRefreshView.setNoDataViewOffset(-140)
        // Looks up the bean at the tapped position and opens its SkillFragment in R.id.container,
        // passing the bean's skillId and memberId. activity!! throws if the fragment is no longer
        // attached.
        mAdapter.onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, view, i ->
            val bean= mAdapter.getItemBean(i)
            SupportFragmentManager
                    .Builder(activity!!)
                    .setAnimation(true)
                    .setFragment(SkillFragment.newInstance(bean.skillId, bean.memberId))
                    .setContainerViewId(R.id.container)
                    .build()
                    .startFragment(true)
        }
        mAutoRefreshView.setOnRequestListener(object : OnRequestListener<OnResultListener> {
            override fun onRequest(page: Int, resultListener: OnResultListener?): String {
                // Page 1 means a refresh. The banner update is posted only when the list already
                // holds data, so the very first load sends no event and a later pull-to-refresh
                // does.
                if (page == 1) {
                    if (ListUtils.isNotEmpty(mAutoRefreshView.adapter.data)) {
                        EventBusManager.postEvent("UPDATE_HOME_BANNER")
                    }
                }
                // Paused while the page loads. showSkillList resumes it when the data comes back.
                HaloAnimator.pauseAnimation()
                mPresenter.getSkillList(mSkillId, page)
                // The listener is kept so showSkillList can hand the presenter's result back to
                // the refresh view.
                mResultListener = resultListener!!
                return ""
            }
        })
    }

    override fun initData() {
        val bundle = arguments
        // Without arguments the method returns before refresh, so no request is made and the list
        // stays empty.
        if (bundle != null) {
            mSkillId = bundle.getLong("LONG")
        }else{
            return
        }
        mAutoRefreshView.refresh()
    }

    override fun showSkillList(skillBean: HomeSkillBean) {
        HaloAnimator.resumeAnimation()
        mResultListener.onResponse(skillBean)
    }

    override fun showHomePageData(homeDataBean: HomeDataBean) {
    }

    override fun updateBanner(roomList: ArrayList<HomeRoomBean>) {
    }
}
