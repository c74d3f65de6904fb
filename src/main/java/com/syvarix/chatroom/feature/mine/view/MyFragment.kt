/*
 * Shows the signed-in user's own page: a header with fan and follow counts, nickname, id and
 * profile photo, plus menu entries that open other screens. The header is filled from a UserInfo
 * snapshot when the view is inflated. Taps on every registered entry go through the single
 * onClick, which needs a host activity and a click that ClickUtils.isNormalClick accepts.
 * Event-bus events delivered on the main thread later refresh parts of the header.
 */
package com.syvarix.chatroom.feature.mine.view

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import com.britetix.androidlib.eventbus.Event
import com.britetix.androidlib.fragment.BaseFragment
import com.britetix.androidlib.util.ClickUtils
import com.britetix.androidlib.util.ResourceUtils
import com.britetix.androidlib.util.SystemUtil
import com.syvarix.chatroom.R
import com.syvarix.chatroom.feature.Navigator
import com.syvarix.chatroom.feature.login.model.bean.UserInfo
import com.syvarix.chatroom.feature.mine.membercenter.view.MemberCenterActivity
import com.syvarix.chatroom.feature.mine.ordermanage.view.OrderManageActivity
import com.syvarix.chatroom.feature.mine.profile.view.ProfileActivity
import com.syvarix.chatroom.feature.mine.setting.view.SettingActivity
import com.syvarix.chatroom.feature.mine.skill.view.ApplySkillActivity
import com.syvarix.chatroom.feature.mine.skillmanage.view.SkillManageActivity
import com.syvarix.chatroom.feature.mine.wallet.view.WalletActivity
import com.syvarix.chatroom.feature.web.WebUrls
import com.syvarix.chatroom.widget.ProfilePhotoView
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MyFragment : BaseFragment(), View.OnClickListener {

    private lateinit var mFanCountTv: TextView
    private lateinit var mFollowCountTv: TextView
    private lateinit var mOpenProfileTv: TextView
    private lateinit var mUserNameTv: TextView
    private lateinit var mProfilePhotoView: ProfilePhotoView
    /**
     * The snapshot is read once, when the fragment is constructed. Only the follow/fan and photo
     * events replace it, so after a nickname event mUserInfo.nickName keeps the old value even
     * though the TextView shows the new one.
     */
    private var mUserInfo = UserInfo.getUserInfo()

    override fun setContextView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) = inflater.inflate(R.layout.mine_my_fragment, container, false)

    override fun onViewInflated(rootView: View) {

        setSwipeBackEnable(false)

        mFanCountTv = findViewById(R.id.tv_my_fan_count)
        mFollowCountTv = findViewById(R.id.tv_my_follow_count)
        mUserNameTv = findViewById(R.id.tv_user_name)
        mProfilePhotoView = findViewById(R.id.iv_profile_photo)

        // Counts are shown as plain decimal text, so a fansNum of 12 shows as "12".
        mFanCountTv.text = mUserInfo.fansNum.toString()
        mFollowCountTv.text = mUserInfo.attentionNum.toString()
        mUserNameTv.text = mUserInfo.nickName
        // The id row is formatted with userName through the mine_id string and is not kept in a
        // field because no event updates it.
        findViewById<TextView>(R.id.tv_user_id).text =
            ResourceUtils.getStringWithArgs(R.string.mine_id, mUserInfo.userName)
        mProfilePhotoView.loadPhoto(mUserInfo.profileImage.path, mUserInfo.headFrameImg)

        // This view is kept in a field, unlike the other entries, because its layout params are
        // adjusted below.
        mOpenProfileTv = rootView.findViewById<TextView>(R.id.tv_open_my_profile) .apply {
            setOnClickListener(this@MyFragment)
        }
        rootView.findViewById<View>(R.id.tv_setting).setOnClickListener(this)
        rootView.findViewById<TextView>(R.id.tv_wallet).setOnClickListener(this)
        rootView.findViewById<TextView>(R.id.tv_service).setOnClickListener(this)
        rootView.findViewById<TextView>(R.id.tv_apply_skill).setOnClickListener(this)
        rootView.findViewById<TextView>(R.id.tv_order_manage).setOnClickListener(this)
        rootView.findViewById<TextView>(R.id.tv_skill_manage).setOnClickListener(this)
        rootView.findViewById<TextView>(R.id.tv_member_center).setOnClickListener(this)

        // Keep the profile entry below the status bar
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The cast requires the entry's parent to be a RelativeLayout; a different parent
            // would throw ClassCastException here. The top margin equals the status bar height and
            // is set only on API 21 and above.
            val params = mOpenProfileTv.layoutParams as RelativeLayout.LayoutParams
            params.topMargin = SystemUtil.getStatusBarHeight(rootView.context)
        }
    }

    override fun initData() { }

    override fun onClick(v: View?) {
        // Copying the activity property to a local lets the null check smart-cast it for the calls
        // below.
        val activity = activity
        if (activity != null && v != null && ClickUtils.isNormalClick(v)) {
            when (v.id) {
                R.id.tv_setting -> SettingActivity.startActivity(activity)
                R.id.tv_apply_skill -> ApplySkillActivity.startActivity(activity)
                R.id.tv_wallet -> WalletActivity.startActivity(activity)
                R.id.tv_order_manage -> OrderManageActivity.startActivity(activity)
                R.id.tv_skill_manage -> SkillManageActivity.startActivity(activity)
                R.id.tv_service -> Navigator.startWebViewActivity(
                    activity,
                    WebUrls.getCustomService(mUserInfo.token!!)
                )
                R.id.tv_member_center -> MemberCenterActivity.startActivity(activity)
                // The id comes from the construction-time snapshot, which no event in this class
                // changes.
                R.id.tv_open_my_profile -> ProfileActivity.startActivity(activity, mUserInfo.id)
                else -> {
                }
            }
        }
    }

    /**
     * Handlers write to views, so they are delivered on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun onEvent(event: Event) {
        when (event.name) {
            "FOLLOW_FANS_UPDATED" -> {
                // The counts are re-read from UserInfo rather than from the event payload.
                mUserInfo = UserInfo.getUserInfo()
                mFanCountTv.text = mUserInfo.fansNum.toString()
                mFollowCountTv.text = mUserInfo.attentionNum.toString()
            }
            "NICK_NAME_UPDATED" -> mUserNameTv.text = event.data as String
            "PROFILE_PHOTO_UPDATED" -> {
                mUserInfo = UserInfo.getUserInfo()
                mProfilePhotoView.loadPhoto(
                    mUserInfo.profileImage.path,
                    mUserInfo.headFrameImg
                )
            }
            else -> { }
        }
    }

    companion object {
        /**
         * Creates the fragment with no arguments, since its data comes from UserInfo.
         */
        fun newInstance() = MyFragment()
    }
}
