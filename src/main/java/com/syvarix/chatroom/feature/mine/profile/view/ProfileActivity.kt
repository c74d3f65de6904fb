/*
 * Shows the profile of the user whose id arrives in the launching intent, and prepares a city
 * picker whose choice is broadcast to the rest of the app. initIntent reads the id, initViews
 * mounts ProfileFragment and asks for permissions and the GPS switch, and initData loads hot
 * cities on a worker thread before building the picker on the UI thread. A pick posts a
 * "LOCATION_UPDATED" event, and the picker's locate action asks BMapUtils for the current city.
 * showCityPicker depends on mCityPicker, which exists only after that asynchronous load finishes.
 */
package com.syvarix.chatroom.feature.mine.profile.view

import android.Manifest
import android.content.Context
import android.location.LocationManager
import android.os.Bundle
import com.britetix.androidlib.activity.BaseActivity
import com.britetix.androidlib.eventbus.EventBusManager
import com.britetix.androidlib.fragment.SupportFragmentManager
import com.britetix.androidlib.net.thread.ObserverListener
import com.britetix.androidlib.net.thread.SubscribeListener
import com.britetix.androidlib.net.thread.ThreadManager
import com.britetix.androidlib.util.ListUtils
import com.britetix.androidlib.util.PermissionUtils
import com.britetix.androidlib.util.StringUtils
import com.britetix.androidlib.util.SystemUtil
import com.britetix.androidlib.util.toast.ToastHelper
import com.syvarix.chatroom.R
import com.syvarix.chatroom.feature.Navigator
import com.syvarix.chatroom.utils.BMapUtils
import com.syvarix.chatroom.widget.MyCityPicker.MyCityPicker
import com.syvarix.chatroom.widget.MyCityPicker.MyOnPickListener
import com.syvarix.chatroom.widget.MyCityPicker.bean.CityBean
import com.syvarix.chatroom.widget.MyCityPicker.bean.HotCityBean
import com.syvarix.chatroom.widget.MyCityPicker.bean.LocatedCityBean
import com.syvarix.chatroom.widget.MyCityPicker.db.CityDBManager

class ProfileActivity : BaseActivity() {

    /**
     * Passed to ProfileFragment.newInstance; it stays 0 when the intent carries no "LONG" extra.
     */
    private var mUserId: Long = 0

    /**
     * Assigned only in initCityPicker, which runs in the UI-thread callback of initData's
     * background query, so it is unset until that query returns.
     */
    private lateinit var mCityPicker: MyCityPicker

    /**
     * Shared singleton, queried from the worker thread in initData.
     */
    private val dbManager: CityDBManager = CityDBManager.getInstance()

    override fun initIntent() {
        SystemUtil.setStatusBar(window, false)
        intent
        // The key "LONG" matches the one written by the companion startActivity.
        mUserId = intent.getLongExtra("LONG", 0)
    }

    override fun initViews(savedInstanceState: Bundle?) {
        setContentView(R.layout.container_fragment)
        // The fragment is placed into R.id.container of the container_fragment layout, without
        // animation.
        val fragment = SupportFragmentManager.Builder(this)
                .setAnimation(false)
                .setFragment(ProfileFragment.newInstance(mUserId))
                .setContainerViewId(R.id.container)
                .build()
        fragment.startFragment(true)

        // If any one of the five permissions is missing, a toast is shown and all five are
        // requested; the rest of setup goes on without waiting for the answer.
        if (PermissionUtils.hasNotGrant(this, Manifest.permission.ACCESS_FINE_LOCATION)
                || PermissionUtils.hasNotGrant(this, Manifest.permission.READ_PHONE_STATE)
                || PermissionUtils.hasNotGrant(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                || PermissionUtils.hasNotGrant(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                || PermissionUtils.hasNotGrant(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            ToastHelper.showToast("请授予定位相关权限！")
            PermissionUtils.checkPermissions(
                    this,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
        }

        // The GPS check only shows a warning; it does not stop the activity or the picker setup.
        val locationManager = getSystemService(Context.LOCATION_SERVICE) as LocationManager
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            ToastHelper.showToast("请打开定位位置开关！")
        }
    }

    override fun initData() {
        // The hot-city query runs off the main thread, and its result is delivered to the
        // UI-thread listener below.
        ThreadManager.execute(object : SubscribeListener<List<CityBean>> {
            override fun runOnSubThread(): List<CityBean>? {
                return dbManager.getHotCities()
            }
        }, object : ObserverListener<List<CityBean>> {
            override fun runOnUiThread(data: List<CityBean>?) {
                val hotCityList = ArrayList<HotCityBean>()
                // A null or empty result leaves hotCityList empty, but initCityPicker still runs,
                // so mCityPicker gets assigned either way; for example, 3 database rows become 3
                // HotCityBean entries carrying name, province, pinyin and code.
                if (ListUtils.isNotEmpty(data)) {
                    for (i in data!!.indices) {
                        hotCityList.add(HotCityBean(data[i].name, data[i].province, data[i].pinyin, data[i].code))
                    }
                }
                initCityPicker(hotCityList)
            }
        })
    }

    /**
     * The picker starts without a located city; that slot is filled later through locateComplete
     * when onLocate runs.
     */
    private fun initCityPicker(hotCities: ArrayList<HotCityBean>) {
        //创建Picker对象,并初始化数据
        mCityPicker = MyCityPicker.from(this)
                .enableAnimation(true)//启用动画效果
                .setLocatedCity(null)
                .setHotCities(hotCities)
                .setOnPickListener(object : MyOnPickListener {
                    override fun onPick(position: Int, data: CityBean?) {
                        // The picked CityBean, which may be null, goes out as an event under this
                        // string key.
                        EventBusManager.postEvent("LOCATION_UPDATED", data)
                    }

                    override fun onLocate() {
                        //开始定位
                        BMapUtils.getInstance().getCity(object : BMapUtils.onLocCityListener {
                            override fun onReceiveLocation(locationBean: CityBean?) {
                                // Success needs a non-null result with a non-empty name. Otherwise
                                // a LocatedCityBean is still built from whatever fields exist (all
                                // null if the result is null) and reported with the failure code.
                                if (locationBean != null && StringUtils.isNotEmpty(locationBean.name)) {
                                    val locatedCityBean = LocatedCityBean(locationBean.name, locationBean.province, locationBean.code)
                                    locatedCityBean.setLocatedCity(true)
                                    // 132: located successfully
                                    mCityPicker.locateComplete(locatedCityBean, 132)
                                } else {
                                    // 321: location failed
                                    mCityPicker.locateComplete(
                                            LocatedCityBean(locationBean?.name, locationBean?.province, locationBean?.code),
                                            321)
                                }
                            }
                        })
                    }

                    // Cancelling does nothing beyond the picker's own dismissal.
                    override fun onCancel() {
                    }
                })
    }

    /**
     * Call only after initData's callback has assigned mCityPicker. When a permission is missing,
     * it requests permissions instead of showing the picker, and the caller has to try again after
     * granting.
     */
    fun showCityPicker() {
        if (PermissionUtils.hasNotGrant(this, Manifest.permission.ACCESS_FINE_LOCATION)
                || PermissionUtils.hasNotGrant(this, Manifest.permission.READ_PHONE_STATE)
                || PermissionUtils.hasNotGrant(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                || PermissionUtils.hasNotGrant(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                || PermissionUtils.hasNotGrant(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            ToastHelper.showToast("请授予定位相关权限！")
            PermissionUtils.checkPermissions(
                    this,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
        } else {
            mCityPicker.show()
        }
    }

    companion object {

        /**
         * Writes userId under "LONG", the key initIntent reads back.
         */
        fun startActivity(context: Context, userId: Long) {
            val bundle = Bundle()
            bundle.putLong("LONG", userId)
            Navigator.startActivity(context, ProfileActivity::class.java, bundle)
        }
    }
}
