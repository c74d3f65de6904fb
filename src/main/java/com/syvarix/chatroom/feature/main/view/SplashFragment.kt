/*
 * Shows the splash layout and routes the user once a short countdown completes. A logged-in user
 * whose account is set up gets MainFragment started on the activity's fragment manager. Anyone
 * else is sent to LoginActivity, and this activity is finished. Swipe-back is turned off, and
 * initData does nothing.
 */
package com.syvarix.chatroom.feature.main.view

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.britetix.androidlib.fragment.BaseFragment
import com.britetix.androidlib.fragment.SupportFragmentManager
import com.britetix.androidlib.util.TimeUtils
import com.syvarix.chatroom.R
import com.syvarix.chatroom.feature.login.model.bean.UserInfo
import com.syvarix.chatroom.feature.login.view.LoginActivity

class SplashFragment : BaseFragment() {

    override fun setContextView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.splash_fragment, container, false)
    }

    override fun onViewInflated(rootView: View) {
        setSwipeBackEnable(false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        TimeUtils.countDownTime(DELAY, object : TimeUtils.ICountDownTime {
            override fun onTick(time: Long) {

            }

            override fun onComplete() {
                // The countdown can end after the fragment has left its activity, and returning
                // here keeps the activity!! calls below from throwing.
                if (activity == null) return
                if (UserInfo.isLogin() && UserInfo.getUserInfo().isSetAccount()) {
                    SupportFragmentManager.Builder(activity!!)
                            .setAnimation(false)
                            .setFragment(MainFragment.newInstance() as BaseFragment)
                            .setContainerViewId(R.id.container)
                            .build().startFragment()
                } else {
                    // Finishing removes this activity, so pressing back from the login screen does
                    // not return to the splash.
                    startActivity(Intent(this@SplashFragment.activity, LoginActivity::class.java))
                    activity!!.finish()
                }
            }
        })
    }

    override fun initData() {
    }

    companion object {
        private const val DELAY = 1
        fun newInstance() = SplashFragment()
    }
}
