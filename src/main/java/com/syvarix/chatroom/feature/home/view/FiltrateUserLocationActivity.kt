/*
 * Shows the user-location filter screen: initViews inflates its layout, the city picker field
 * starts null, and initData and initIntent do no work.
 */
package com.syvarix.chatroom.feature.home.view

import android.os.Bundle

import com.britetix.androidlib.activity.BaseActivity
import com.syvarix.chatroom.R
import com.syvarix.chatroom.widget.MyCityPicker.MyCityPicker
import com.syvarix.chatroom.widget.MyCityPicker.db.CityDBManager

class FiltrateUserLocationActivity : BaseActivity(){
    private var mCityPicker: MyCityPicker? = null
    /**
     * Fetched once, when the activity is constructed.
     */
    private val dbManager = CityDBManager.getInstance()

    override fun initViews(savedInstanceState: Bundle?) {
        setContentView(R.layout.filtrate_user_location)
    }

    override fun initData() {

    }

    override fun initIntent() {
    }

}
