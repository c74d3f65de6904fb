/*
 * Hosts GuardFragment as the screen's content and passes it the user id and name taken from the
 * launching intent. The companion's startActivity writes those values under the "LONG" and
 * "STRING" keys that initIntent reads back, so the two must stay in step. initIntent must run
 * before initData, because the lateinit mUserName is passed on to the fragment.
 */
package com.syvarix.chatroom.feature.mine.guard.view

import android.content.Context
import android.os.Bundle

import com.britetix.androidlib.activity.BaseActivity
import com.britetix.androidlib.fragment.SupportFragmentManager
import com.syvarix.chatroom.R
import com.syvarix.chatroom.feature.Navigator

class GuardActivity : BaseActivity() {
    private lateinit var mUserName: String
    private var mUserId: Long = 0
    private var mGuardName: String? = null
    private lateinit var mGuardFragment: GuardFragment
    override fun initIntent() {
        val intent = intent
        // A missing id falls back to 0.
        mUserId = intent.getLongExtra("LONG", 0)
        mUserName = intent.getStringExtra("STRING")
    }

    override fun initViews(savedInstanceState: Bundle?) {
        setContentView(R.layout.activity_guard_parent)
    }

    override fun initData() {
        setSwipeBackEnable(true)
        mGuardFragment = GuardFragment.newInstance(mUserId, mUserName)

        SupportFragmentManager.Builder(this)
                .setAnimation(false)
                .setFragment(mGuardFragment)
                .setContainerViewId(R.id.fm_contain)
                .build()
                .startFragment(true)
    }
    override fun onBackPressed() {
        // The fragment handles the back press first, and the activity closes only when it returns
        // true.
        if (mGuardFragment.onBackPressed()) {
            super.onBackPressed()
        }
    }
    companion object {

        fun startActivity(context: Context, userId: Long, userName: String) {
            val bundle = Bundle()
            bundle.putLong("LONG", userId)
            bundle.putString("STRING", userName)
            Navigator.startActivity(context, GuardActivity::class.java, bundle)
        }
    }
}
