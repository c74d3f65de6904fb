/*
 * Shows a paged list of users that can be filled from one of two sources: a filter query built
 * from the fields of a FiltrateEventBean and sent through FiltrateModel, or a sort-type query sent
 * through FiltratePresenter. EventBus events set DISTINGUISH, and the refresh view's request
 * listener reads it to choose the source. Both sources hand their results to the OnResultListener
 * captured during that same request, so any result must arrive after at least one request has run.
 * Two header rows toggle a filter popup and a sort popup, and their arrow icon and text color
 * follow the popup's state. At startup the fragment checks five permissions and the GPS switch,
 * then loads hot cities off the main thread to build a city picker that posts each chosen city as
 * an event.
 */
package com.syvarix.chatroom.feature.home.view

import android.Manifest
import android.content.Context
import android.location.LocationManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.britetix.androidlib.eventbus.Event
import com.britetix.androidlib.eventbus.EventBusManager
import com.britetix.androidlib.features.refreshlayout.BaseListBean
import com.britetix.androidlib.features.refreshlayout.OnRequestListener
import com.britetix.androidlib.features.refreshlayout.OnResultListener
import com.britetix.androidlib.fragment.BaseFragment
import com.britetix.androidlib.net.response.Callback
import com.britetix.androidlib.net.response.ResponseFailure
import com.britetix.androidlib.net.thread.ObserverListener
import com.britetix.androidlib.net.thread.SubscribeListener
import com.britetix.androidlib.net.thread.ThreadManager
import com.britetix.androidlib.util.ListUtils
import com.britetix.androidlib.util.PermissionUtils
import com.britetix.androidlib.util.ResourceUtils
import com.britetix.androidlib.util.StringUtils
import com.britetix.androidlib.util.toast.ToastHelper
import com.syvarix.chatroom.R
import com.syvarix.chatroom.feature.home.FiltrateContract
import com.syvarix.chatroom.feature.home.adapter.FiltrateUserAdapter
import com.syvarix.chatroom.feature.home.event.FiltrateEvent
import com.syvarix.chatroom.feature.home.model.FiltrateModel
import com.syvarix.chatroom.feature.home.model.bean.FiltrateEventBean
import com.syvarix.chatroom.feature.home.model.bean.FiltrateResultBean
import com.syvarix.chatroom.feature.home.model.bean.FiltrateSortBean
import com.syvarix.chatroom.feature.home.model.bean.FiltrateUser
import com.syvarix.chatroom.feature.home.pop.FiltratePopup
import com.syvarix.chatroom.feature.home.pop.SortUserPopup
import com.syvarix.chatroom.feature.home.presenter.FiltratePresenter
import com.syvarix.chatroom.feature.mine.profile.view.ProfileActivity
import com.syvarix.chatroom.helper.smartrefreshlayout.AutoRefreshView
import com.syvarix.chatroom.helper.smartrefreshlayout.RefreshRecycleView
import com.syvarix.chatroom.utils.BMapUtils
import com.syvarix.chatroom.widget.MyCityPicker.MyCityPicker
import com.syvarix.chatroom.widget.MyCityPicker.MyOnPickListener
import com.syvarix.chatroom.widget.MyCityPicker.bean.CityBean
import com.syvarix.chatroom.widget.MyCityPicker.bean.HotCityBean
import com.syvarix.chatroom.widget.MyCityPicker.bean.LocatedCityBean
import com.syvarix.chatroom.widget.MyCityPicker.db.CityDBManager

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import razerdp.basepopup.BasePopupWindow

/**
 * 首页用户筛选Fragment
 */
class FiltrateUserFragment : BaseFragment(), View.OnClickListener,
    FiltrateContract.IFiltrateSortView {
    /**
     * Filter popup built in initId; ivOnclickState uses it, so initId must run before the first
     * click, including the automatic click posted in initId.
     */
    private lateinit var mAllSkillPopup: FiltratePopup
    /**
     * Chooses the data source for the next page request: 0 runs the filter query, any other value
     * runs the sort query for type. onEvent switches it.
     */
    private var DISTINGUISH = 0
    /**
     * Sort type taken from the last FiltrateSortBean event and passed to getSortDetailPresenter.
     */
    private var type = 0
    private var mIsArrowDown: Boolean = false
    private var mIsSortDown: Boolean = false
    private var mSilliest: ArrayList<Int>? = null
    /**
     * Stays null until showSortRecommend receives the sort options, which is why every use goes
     * through a null check.
     */
    private var mAllSkilPopup2: SortUserPopup? = null
    /**
     * Current filter criteria. It is a default instance until the first
     * "CATE_FILTRATE_OVER_UPLOAD" event replaces it, so early pages use the bean's default field
     * values.
     */
    private lateinit var filtrateEventBean: FiltrateEventBean
    private lateinit var mAutoRefreshView: AutoRefreshView
    private lateinit var mAdapter: FiltrateUserAdapter
    private lateinit var mRlvSortLayout: RelativeLayout
    private lateinit var mImageView: ImageView
    private lateinit var mImageView1: ImageView
    private lateinit var mRlvFiltrateLayout: RelativeLayout
    private lateinit var mTvFiltrate: TextView
    private lateinit var mTvSort: TextView
    private lateinit var mSortPresenter: FiltratePresenter
    private lateinit var mCityPicker: MyCityPicker
    /**
     * Fetched once when the fragment is constructed, and read later on a worker thread by
     * getLocationCityData.
     */
    private val dbManager: CityDBManager? = CityDBManager.getInstance()
    /**
     * Assigned on every page request and then read by the network callback and by the presenter
     * view methods. It has no value until the first onRequest runs.
     */
    private lateinit var mResultListener: OnResultListener

    companion object {
        fun newInstance(): FiltrateUserFragment {
            return FiltrateUserFragment()
        }
    }

    override fun setContextView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.filter_user_fragment, container, false)
    }

    /**
     * Creates the presenter and asks for sort options first, so the sort popup can exist before
     * the user opens it. It then wires the list to an empty adapter. initData uses
     * mAutoRefreshView, which is assigned here.
     */
    override fun onViewInflated(rootView: View) {
        mSortPresenter = FiltratePresenter(this)
        // The result comes back asynchronously through showSortRecommend, or through
        // showSortRecommentFailure.
        mSortPresenter.getSortPresenter()
        val list: ArrayList<FiltrateUser> = ArrayList()
        mSilliest = ArrayList()
        filtrateEventBean = FiltrateEventBean()
        mAutoRefreshView = findViewById(R.id.rv_user) as AutoRefreshView
        mAdapter = FiltrateUserAdapter(list)
        mAutoRefreshView.setAdapter(mAdapter)
        // Called by the refresh view for each page it needs. The listener given here is the one
        // that must receive that page's result.
        mAutoRefreshView.setOnRequestListener(object : OnRequestListener<OnResultListener> {
            override fun onRequest(page: Int, resultListener: OnResultListener?): String {
                // Keeps the listener for the async callbacks. A null listener throws here.
                mResultListener = resultListener!!
                if (DISTINGUISH == 0) {
                    val userType = filtrateEventBean.userType
                    val userSex = filtrateEventBean.userSex
                    val minAge = filtrateEventBean.minAge
                    val maxAge = filtrateEventBean.maxAge
                    val minPrice = filtrateEventBean.minPrice
                    val maxPrice = filtrateEventBean.maxPrice
                    val skillLevelId = filtrateEventBean.skillLevelId
                    val distract = filtrateEventBean.distract
                    val skillBeanList = filtrateEventBean.skillBeanList
                    val isOnline = filtrateEventBean.isOnline
                    // Several bean fields are converted to Long and isOnline to Int to fit the
                    // query signature. The page size is fixed at 10.
                    getFiltrateData(
                        page,
                        userType,
                        userSex,
                        minAge,
                        maxAge,
                        minPrice.toLong(),
                        maxPrice.toLong(),
                        skillLevelId.toLong(),
                        distract.toLong(),
                        skillBeanList,
                        isOnline.toInt(),
                        10
                    )
                } else {
                    // The page number is not passed on this path, so the sort query depends on
                    // type alone.
                    mSortPresenter.getSortDetailPresenter(type)
                }
                return ""
            }
        })
    }

    /**
     * initId runs first so the views and popup exist. The permission and GPS checks only prompt
     * the user. getLocationCityData builds mCityPicker asynchronously, so showCityPicker can only
     * work after that background load has finished.
     */
    override fun initData() {
        initId()
        resuqestPression()
        openLocationOff()
        getLocationCityData()
        mAutoRefreshView.setOnItemClickListener(object :
            RefreshRecycleView.OnItemClickListener<Any> {
            override fun onItemClick(data: Any?, position: Int) {
                // Assumes every adapter item is a FiltrateUser and opens that user's profile by
                // id. activity must be attached, or the call throws.
                val user = data as FiltrateUser
                ProfileActivity.startActivity(activity!!, user.id)
            }

            override fun onChildClick(id: Int, data: Any?, position: Int) {}
        })
    }

    /**
     * If even one of the five permissions is missing, it shows a toast and requests all five
     * together.
     */
    private fun resuqestPression() {
        if (PermissionUtils.hasNotGrant(context, Manifest.permission.ACCESS_FINE_LOCATION) ||
            PermissionUtils.hasNotGrant(context, Manifest.permission.READ_PHONE_STATE) ||
            PermissionUtils.hasNotGrant(context, Manifest.permission.ACCESS_COARSE_LOCATION) ||
            PermissionUtils.hasNotGrant(context, Manifest.permission.READ_EXTERNAL_STORAGE) ||
            PermissionUtils.hasNotGrant(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        ) {
            ToastHelper.showToast("请授予定位相关权限！")
            PermissionUtils.checkPermissions(
                activity,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
        }
    }

    /**
     * Checks only the GPS provider and only shows a toast. Nothing else depends on the result.
     */
    private fun openLocationOff() {
        val locationManager = activity!!.getSystemService(Context.LOCATION_SERVICE) as LocationManager //系统服务管理类
        val gpsState = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
        if (!gpsState) { // 判断GPS模块是否开启，未开启则提示用户
            ToastHelper.showToast("请打开定位位置开关！")
        }
    }

    /**
     * Reads the hot cities from the city database on a ThreadManager worker thread, then converts
     * them to HotCityBean objects on the UI thread.
     */
    private fun getLocationCityData() {
        ThreadManager.execute(object : SubscribeListener<Any> {
            override fun runOnSubThread(): MutableList<Any> {
                return dbManager!!.hotCities as MutableList<Any>
            }
        }, object : ObserverListener<Any> {
            override fun runOnUiThread(list: Any?) {
                // This cast smart-casts list for the rest of the block. The generic type is not
                // checked at runtime.
                list as MutableList<CityBean>?
                val ls = ArrayList<HotCityBean>()
                // A null or empty result skips the loop, and the picker is still built, just with
                // no hot cities.
                if (ListUtils.isNotEmpty(list)) {
                    for (bean in list!!) {
                        ls.add(
                            HotCityBean(
                                bean.name, bean.province, bean.pinyin, bean.code
                            )
                        )
                    }
                }
                // mCityPicker becomes initialized only at this point.
                initCityPicker(ls)
            }
        })
    }


    /**
     * Looks up the header views and registers this fragment as their click listener.
     */
    private fun initId() {
        mAllSkillPopup = FiltratePopup(this, context!!)
        mImageView = findViewById(R.id.Iv_screen) as ImageView
        mImageView1 = findViewById(R.id.Iv_sort) as ImageView
        mRlvSortLayout = findViewById(R.id.rlv_layout_sort) as RelativeLayout
        mRlvFiltrateLayout = findViewById(R.id.rlv_layout_filtrate) as RelativeLayout
        mTvFiltrate = findViewById(R.id.tv_filter) as TextView
        mTvSort = findViewById(R.id.tv_sort) as TextView
        mRlvFiltrateLayout.setOnClickListener(this)
        mRlvSortLayout.setOnClickListener(this)
        // post defers the click until the view has been laid out. The filter popup therefore opens
        // once, by itself, when the fragment first shows.
        mRlvFiltrateLayout.post(object : Runnable {
            override fun run() {
                mRlvFiltrateLayout.performClick()
            }
        })
    }

    /**
     * ImageView的点击效果
     */
    private fun ivOnclickState(ivSelect: ImageView) {
        if (mIsArrowDown) {
            val drawable = ResourceUtils.getDrawable(R.drawable.icon_arrow_down_orger)
            val color = ResourceUtils.getColor(R.color.color_999999)
            mTvFiltrate.setTextColor(color)
            ivSelect.setImageDrawable(drawable)
            mIsArrowDown = true
        } else {
            val drawable = ResourceUtils.getDrawable(R.drawable.icon_arrow_up_orger)
            val color = ResourceUtils.getColor(R.color.color_F16054)
            mTvFiltrate.setTextColor(color)
            ivSelect.setImageDrawable(drawable)
            mAllSkillPopup.setBackgroundColor(0)
            mAllSkillPopup.setPopupWindowFullScreen(false)
            // A background color of 0 is fully transparent ARGB. The popup is not full screen and
            // is shown against the view with id icd_view.
            mAllSkillPopup.showPopupWindow(R.id.icd_view)
            mIsArrowDown = false
        }
        // Registered again on every click. Closing the popup by any means restores the grey down
        // arrow and the grey filter text.
        mAllSkillPopup.setOnDismissListener(object : BasePopupWindow.OnDismissListener() {
            override fun onDismiss() {
                ivSelect.setImageDrawable(ResourceUtils.getDrawable(R.drawable.icon_arrow_down_orger))
                val color = ResourceUtils.getColor(R.color.color_999999)
                mTvFiltrate.setTextColor(color)
            }
        })
    }

    /**
     * ImageSort的点击效果
     */
    private fun ivSortClickState(ivSortSelect: ImageView) {
        if (mIsSortDown) {
            val drawable = ResourceUtils.getDrawable(R.drawable.icon_arrow_down_orger)
            val color = ResourceUtils.getColor(R.color.color_999999)
            mTvSort.setTextColor(color)
            ivSortSelect.setImageDrawable(drawable)
            mIsSortDown = true
        } else {
            // If the sort options have not arrived yet, mAllSkilPopup2 is null: the arrow and
            // color switch to the active state, but no popup opens.
            val drawable = ResourceUtils.getDrawable(R.drawable.icon_arrow_up_orger)
            val color = ResourceUtils.getColor(R.color.color_F16054)
            mTvSort.setTextColor(color)
            ivSortSelect.setImageDrawable(drawable)
            mAllSkilPopup2?.setBackgroundColor(0)
            mAllSkilPopup2?.setPopupWindowFullScreen(false)
            mAllSkilPopup2?.showPopupWindow(R.id.icd_view)
            mIsSortDown = false
        }
        // With no popup there is also no dismiss listener, so the row keeps its highlighted state
        // until a later click.
        if (mAllSkilPopup2 != null) {
            mAllSkilPopup2!!.setOnDismissListener(object : BasePopupWindow.OnDismissListener() {
                override fun onDismiss() {
                    ivSortSelect.setImageDrawable(ResourceUtils.getDrawable(R.drawable.icon_arrow_down_orger))
                    val color = ResourceUtils.getColor(R.color.color_999999)
                    mTvSort.setTextColor(color)
                }
            })
        }
    }

    /**
     * 请求网络接口获取数据
     *
     * @param page
     * @param mebType        用户类型
     * @param sex            性别
     * @param ageMin         最小年龄范围
     * @param ageMax         最大年龄范围
     * @param skillPriceMin  最小价格
     * @param skillPriceMax  最大价格
     * @param skillLevelId   等级Id
     * @param areaCade       城市代码
     * @param skillIDList    技能Ids
     * @param onLine         是否在线
     * @param showCount      每页条数
     */
    fun getFiltrateData(
        page: Int,
        mebType: String,
        sex: String,
        ageMin: Int,
        ageMax: Int,
        skillPriceMin: Long,
        skillPriceMax: Long,
        skillLevelId: Long,
        areaCade: Long,
        skillIDList: ArrayList<String>,
        onLine: Int,
        showCount: Int
    ) {
        // Wraps FiltrateModel's callback so the result goes to whichever listener the current page
        // request stored.
        FiltrateModel.getFiltrateData(
            page,
            mebType,
            sex,
            ageMin,
            ageMax,
            skillPriceMin,
            skillPriceMax,
            areaCade,
            skillLevelId,
            skillIDList,
            onLine,
            showCount,
            object : Callback<FiltrateResultBean> {
                // Forwards the failure code and message. A null failure object would throw at the
                // !!.
                override fun onFailure(response: ResponseFailure?) {
                    mResultListener.onFailure(
                        response!!.code,
                        response.msg
                    )
                }

                override fun onResponse(response: FiltrateResultBean?) {
                    // The result is cast to BaseListBean, the type the list's listener accepts.
                    mResultListener.onResponse(response as BaseListBean<*>?)
                }
            }
        )
    }

    /**
     * This is the reverse of the check in resuqestPression: the picker opens only when all five
     * permissions are granted. Otherwise it shows the toast and requests all five again.
     */
    fun showCityPicker() {
        if (!(PermissionUtils.hasNotGrant(
                context,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) ||
                    PermissionUtils.hasNotGrant(
                        context,
                        Manifest.permission.READ_PHONE_STATE
                    ) ||
                    PermissionUtils.hasNotGrant(
                        context,
                        Manifest.permission.ACCESS_COARSE_LOCATION
                    ) ||
                    PermissionUtils.hasNotGrant(
                        context,
                        Manifest.permission.READ_EXTERNAL_STORAGE
                    ) ||
                    PermissionUtils.hasNotGrant(
                        context,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    ))
        ) {
            mCityPicker.show()
        } else {
            ToastHelper.showToast("请授予定位相关权限！")
            PermissionUtils.checkPermissions(
                activity,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
        }
    }

    /**
     * 选择城市
     */
    private fun initCityPicker(hotCities: ArrayList<HotCityBean>) {
        // The picker starts with animation on and no located city. The located city is filled in
        // only when the user asks for location.
        mCityPicker = MyCityPicker.from(this)
            .enableAnimation(true)
            .setLocatedCity(null)
            .setHotCities(hotCities)
            .setOnPickListener(object : MyOnPickListener {
                override fun onPick(position: Int, data: CityBean?) {
                    // The picked city is posted under "LOCATION_UPDATED". This fragment's onEvent
                    // has no branch for that name.
                    EventBusManager.postEvent("LOCATION_UPDATED", data)
                }

                override fun onLocate() {
                    // Asks BMapUtils for the current city, and the answer comes back through the
                    // callback.
                    BMapUtils.getInstance().getCity(object : BMapUtils.onLocCityListener {
                        override fun onReceiveLocation(bean: CityBean?) {
                            // The lookup counts as a success only when a bean exists and its name
                            // is non-empty.
                            if (bean != null && StringUtils.isNotEmpty(
                                    bean.name
                                )
                            ) {
                                // On success it builds a LocatedCityBean flagged as located and
                                // passes 132 to locateComplete.
                                val locatedCityBean = LocatedCityBean(
                                    bean.name, bean.province, bean.code
                                )
                                locatedCityBean.setLocatedCity(true)
                                mCityPicker.locateComplete(
                                    locatedCityBean,
                                    132
                                )
                            } else {
                                // On failure it still passes a bean, whose fields may be null,
                                // together with 321.
                                mCityPicker.locateComplete(
                                    LocatedCityBean(
                                        bean?.name,
                                        bean?.province,
                                        bean?.code
                                    ), 321
                                )
                            }
                        }
                    })
                }

                override fun onCancel() {}
            })
    }

    /**
     * Routes clicks from the two header rows to their popup toggles. Any other id is ignored.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.rlv_layout_filtrate -> {
                ivOnclickState(mImageView)
            }
            R.id.rlv_layout_sort -> {
                ivSortClickState(mImageView1)
            }
        }
    }

    /**
     * Runs on the main thread, so it can touch the views directly. The base class handler runs
     * first.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun onEvent(event: Event?) {
        super.onEvent(event)
        when (event?.name) {
            "CATE_FILTRATE_OVER_UPLOAD" -> {
                // The mode and the criteria are set before refresh because refresh leads back to
                // onRequest, which reads both.
                DISTINGUISH = 0
                // The event data is expected to be a FiltrateEventBean. Any other type makes this
                // cast throw.
                filtrateEventBean = event!!.data as FiltrateEventBean
                mAutoRefreshView.refresh()
            }
            FiltrateEvent.FILTRATE_EVENT_TITLE -> {
                // The sort title, type and mode are all stored before refresh so that the new
                // request uses this sort. The popup is closed first if it exists.
                val bean = event!!.data as FiltrateSortBean
                mTvSort.text = bean.name
                type = bean.type
                mAllSkilPopup2?.dismiss()
                DISTINGUISH = 1
                mAutoRefreshView.refresh()
            }
        }
    }

    /**
     * 排序
     */
    override fun showSortRecommend(list: ArrayList<FiltrateSortBean>) {
        // Builds the sort popup from the options the presenter returned. Until then, clicking the
        // sort row shows no popup.
        mAllSkilPopup2 = SortUserPopup(context!!, list)
    }

    override fun showSortDetailRecommend(list: FiltrateResultBean) {
        // Delivers a sort-mode page through the listener stored by the latest onRequest.
        mResultListener.onResponse(list as BaseListBean<*>)
    }

    override fun showSortDetailRecommentFailure(msg: String) {
        // The failure is reported with code 0 because the presenter gives only a message.
        mResultListener.onFailure(0, msg)
    }

    override fun showSortRecommentFailure(msg: String) {

    }

}
