/*
 * Hosts the app's four bottom tabs and keeps the cached profile current. onViewInflated creates
 * one instance of each tab fragment, wires the RadioGroup so each checked tab shows its fragment
 * in the container, then checks a starting tab chosen from
 * SupportFragmentManager.sLastFragmentTag. initData starts an update check and an IM login.
 * updateMyInfo fetches the profile, merges it into the stored UserInfo, posts an event and logs in
 * to IM again. It runs at view inflation, whenever the mine tab is chosen, and after an IM login
 * failure or exception.
 */
package com.syvarix.chatroom.feature.main.view

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioGroup
import com.britetix.androidlib.eventbus.EventBusManager
import com.britetix.androidlib.fragment.BaseFragment
import com.britetix.androidlib.fragment.SupportFragmentManager
import com.britetix.androidlib.net.response.Callback
import com.britetix.androidlib.net.response.ResponseFailure
import com.britetix.androidlib.util.StringUtils
import com.netease.nimlib.sdk.RequestCallback
import com.netease.nimlib.sdk.auth.LoginInfo
import com.syvarix.chatroom.R
import com.syvarix.chatroom.feature.home.view.HomeFragment
import com.syvarix.chatroom.feature.im.IMUtils
import com.syvarix.chatroom.feature.login.model.bean.UserInfo
import com.syvarix.chatroom.feature.mine.profile.model.ProfileModel
import com.syvarix.chatroom.feature.mine.view.MyFragment
import com.syvarix.chatroom.feature.msg.view.MsgFragment
import com.syvarix.chatroom.feature.roomlist.view.RoomListFragment
import com.syvarix.chatroom.helper.UpdateManager

class MainFragment : BaseFragment() {
    private lateinit var mTabRadioGroup: RadioGroup
    /**
     * The tab fragments are created once per view inflation and reused, so switching tabs passes
     * the same instance to showFragment each time.
     */
    private lateinit var mHomeFragment: BaseFragment
    private lateinit var mMyFragment: BaseFragment
    private lateinit var mMsgFragment: BaseFragment
    private lateinit var mRoomListFragment: BaseFragment
    private lateinit var mUpdateManager: UpdateManager

    override fun setContextView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.main_fragment, null)
    }

    override fun onViewInflated(rootView: View) {
        setSwipeBackEnable(false)
        updateMyInfo()
        mHomeFragment = HomeFragment.newInstance()
        mRoomListFragment = RoomListFragment.newInstance()
        mMsgFragment = MsgFragment.newInstance()
        mMyFragment = MyFragment.newInstance()
        mTabRadioGroup = rootView.findViewById(R.id.radioGroup)
        mTabRadioGroup.setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener {
            override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
                when (checkedId) {
                    R.id.rb_tab_home -> {
                        showFragment(mHomeFragment)
                        setStatusBar(true)
                    }
                    R.id.rb_tab_room_list -> {
                        showFragment(mRoomListFragment)
                        setStatusBar(true)
                    }
                    R.id.rb_tab_msg -> {
                        showFragment(mMsgFragment)
                        setStatusBar(true)
                    }
                    // Only the mine tab refreshes the profile on selection, and it is the only tab
                    // that passes false to setStatusBar.
                    R.id.rb_tab_mine -> {
                        updateMyInfo()
                        setStatusBar(false)
                        showFragment(mMyFragment)
                    }
                }
            }
        })

        // The tag is read once and cleared, so only this inflation uses it. It is matched against
        // class simple names, so "MsgFragment" selects the message tab. Null or any other value
        // selects home.
        val fragmentTag = SupportFragmentManager.sLastFragmentTag
        SupportFragmentManager.sLastFragmentTag = null
        if (fragmentTag == RoomListFragment::class.java.simpleName) {
            // check() fires the listener attached above, which shows the tab's fragment, so the
            // listener has to be set before this branch runs.
            mTabRadioGroup.check(R.id.rb_tab_room_list)
        } else if (fragmentTag == MsgFragment::class.java.simpleName) {
            mTabRadioGroup.check(R.id.rb_tab_msg)
        } else if (fragmentTag == MyFragment::class.java.simpleName) {
            mTabRadioGroup.check(R.id.rb_tab_mine)
        } else {
            mTabRadioGroup.check(R.id.rb_tab_home)
        }
    }

    override fun initData() {
        mUpdateManager = UpdateManager(activity as Context)
        mUpdateManager.checkUpdate(false)
        // Failure or exception refreshes the profile, whose success path calls loginIM again.
        // Success needs nothing further here.
        IMUtils.loginIM(object : RequestCallback<LoginInfo> {
            override fun onFailed(code: Int) {
                updateMyInfo()
            }

            override fun onException(exception: Throwable?) {
                updateMyInfo()
            }

            override fun onSuccess(param: LoginInfo?) {
            }
        })
    }

    /**
     * Builds a new manager on each call, using the child fragment manager without animation and
     * placing the fragment in R.id.container.
     */
    private fun showFragment(fragment: BaseFragment) {
        SupportFragmentManager.Builder(childFragmentManager)
                .setAnimation(false)
                .setFragment(fragment)
                .setContainerViewId(R.id.container)
                .build().showFragment()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Passes true, the same value the home, room list and message tabs use.
        setStatusBar(true)
    }

    private fun updateMyInfo() {
        ProfileModel.getMyInfo(object : Callback<UserInfo> {
            // Failures are ignored, and the stored UserInfo keeps its previous values.
            override fun onFailure(response: ResponseFailure?) {
            }

            override fun onResponse(response: UserInfo?) {
                // A null response leaves stored info untouched and skips the event and the IM
                // login.
                if (response != null) {
                    val value = UserInfo.getUserInfo()
                    value.fansNum = response.fansNum
                    value.attentionNum = response.attentionNum
                    value.userName = response.userName
                    value.netEaseIMToken = response.netEaseIMToken
                    value.vipInfo = response.vipInfo
                    value.nobleRank = response.nobleRank
                    // An empty headImg keeps the stored avatar. Every other copied field is
                    // overwritten even when the server sends null.
                    if (StringUtils.isNotEmpty(response.headImg)) {
                        value.headImg = response.headImg
                    }
                    value.headFrameImg = response.headFrameImg
                    // Saves before posting FOLLOW_FANS_UPDATED and before the IM login, so both
                    // run after the new values, including netEaseIMToken, are stored. No callback
                    // is passed, so this login cannot call back into updateMyInfo the way
                    // initData's does.
                    value.save()
                    EventBusManager.postEvent("FOLLOW_FANS_UPDATED")
                    IMUtils.loginIM(null)
                }
            }
        })
    }

    companion object {
        fun newInstance() = MainFragment()
    }
}
