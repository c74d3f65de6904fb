/*
 * Shows a chat partner's profile card, with links to their full profile and to a report form.
 * initData takes the session id from the arguments and looks up the user's locally cached info;
 * when none is cached, it fetches the info from the server. In both cases the user's extension
 * JSON becomes a MemberBean, which is stored in mMemberBean and rendered by setOtherInfo. The
 * click handlers set up in onViewInflated act only once mMemberBean is filled, so taps before data
 * arrives, or after a failed fetch, do nothing.
 */
package com.syvarix.chatroom.feature.im.view

import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.britetix.androidlib.fragment.BaseFragment
import com.britetix.androidlib.fragment.SupportFragmentManager
import com.britetix.androidlib.net.utils.parse.GsonUtil
import com.britetix.androidlib.util.LogUtils
import com.britetix.androidlib.util.ResourceUtils
import com.britetix.androidlib.util.imageloader.ImageLoadUtils
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.RequestCallback
import com.netease.nimlib.sdk.uinfo.UserService
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo
import com.syvarix.chatroom.R
import com.syvarix.chatroom.feature.Navigator
import com.syvarix.chatroom.feature.mine.profile.view.ProfileActivity
import com.syvarix.chatroom.feature.mine.profile.view.report.ReportFragment
import com.syvarix.chatroom.model.bean.MemberBean

class ChatSettingFragment : BaseFragment() {

    private lateinit var mOpenProfileTv: TextView
    private lateinit var mNickName: TextView
    private lateinit var mSexWithAgeTv: TextView
    private lateinit var mAnchorIntroduction: TextView
    private lateinit var mProfilePhotoIv: ImageView

    private var mSessionId: String = ""
    /**
     * Set only from the user's extension data. It stays uninitialized while a fetch is pending or
     * if the fetch fails.
     */
    private lateinit var mMemberBean: MemberBean

    companion object {

        /**
         * Stores the session id under Navigator.STRING, the key that initData reads back.
         */
        fun newInstance(sessionId: String): ChatSettingFragment {
            return ChatSettingFragment().apply {
                arguments = Bundle().apply {
                    putString(Navigator.STRING, sessionId)
                }
            }
        }

    }

    override fun setContextView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.chat_setting_fragment, container, false)

    override fun onViewInflated(rootView: View) {
        mOpenProfileTv = findViewById(R.id.tv_open_profile)
        mNickName = findViewById(R.id.tv_nick_name)
        mSexWithAgeTv = findViewById(R.id.tv_sex_with_age)
        mProfilePhotoIv = findViewById(R.id.iv_profile_photo)
        mAnchorIntroduction = findViewById(R.id.tv_anchor_introduction)

        findViewById<ConstraintLayout>(R.id.cl_member_info).setOnClickListener {
            if (!::mMemberBean.isInitialized) return@setOnClickListener
            ProfileActivity.startActivity(rootView.context, mMemberBean.id)
        }

        findViewById<TextView>(R.id.tv_report).setOnClickListener {
            if (!::mMemberBean.isInitialized) return@setOnClickListener
            // Opens the report form in the same container, passing the member's id and the
            // constant 2.
            SupportFragmentManager.Builder(this)
                .setFragment(ReportFragment.newInstance(mMemberBean.id, 2))
                .setContainerViewId(R.id.container)
                .build()
                .startFragment(true)
        }
    }


    override fun initData() {
        arguments?.run {
            // The non-null assertion throws if the argument is missing, so the fragment must be
            // created through newInstance.
            mSessionId = getString(Navigator.STRING)!!
            val userInfo = NIMClient.getService(UserService::class.java).getUserInfo(mSessionId)
            if (userInfo != null) {
                var extension = userInfo.extension
                // Applied to GsonUtil.parse's output, these replacements unescape inner quotes and
                // drop the quotes around nested braces, so an object embedded as a string becomes
                // a real object: {"a":"{\"b\":1}"} turns into {"a":{"b":1}}.
                extension = GsonUtil.parse(extension).replace("\\\"", "\"")
                    .replace("\"{", "{").replace("}\"", "}")
                mMemberBean = GsonUtil.convertJson2Bean(extension, MemberBean::class.java)
                setOtherInfo(mMemberBean)
                return // 如果本地有这个用户的信息，直接设置
            }

            // 本地没有，从服务器获取信息
            val accounts = ArrayList<String>()
            accounts.add(mSessionId)
            // Only reached when nothing is cached. The request is asynchronous, so the card stays
            // unfilled until the callback runs.
            NIMClient.getService(UserService::class.java).fetchUserInfo(accounts)
                .setCallback(object : RequestCallback<List<NimUserInfo>> {
                    override fun onSuccess(nimUserInfos: List<NimUserInfo>) {
                        // Only the first returned user is used; an empty list leaves mMemberBean
                        // unset and the views unfilled.
                        if (nimUserInfos.isNotEmpty()) {
                            mMemberBean = GsonUtil
                                .convertJson2Bean(
                                    GsonUtil.parse(nimUserInfos[0].extension)
                                        .replace("\\\"", "\"")
                                        .replace("\"{", "{")
                                        .replace("}\"", "}"),
                                    MemberBean::class.java
                                )
                            setOtherInfo(mMemberBean)
                        }
                    }

                    // Failures are only logged. No retry is made, and the click handlers stay
                    // inert.
                    override fun onFailed(code: Int) {
                        LogUtils.log("onFailed=$code")
                    }

                    override fun onException(throwable: Throwable) {
                        LogUtils.log("Throwable=${throwable.message}")
                    }
                })
        }
    }

    private fun setOtherInfo(memberBean: MemberBean) {
        ImageLoadUtils.getInstance().loadCircle(mProfilePhotoIv, memberBean.headImg)
        // Any member for whom isMale is false gets the female text, badge background and icon.
        if (memberBean.isMale) {
            mOpenProfileTv.text = ResourceUtils.getString(R.string.chat_open_profile_male)
            mSexWithAgeTv.setBackgroundResource(R.drawable.sp_corner_male_bg_radius_100)
            mSexWithAgeTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_male, 0, 0, 0)
        } else {
            mOpenProfileTv.text = ResourceUtils.getString(R.string.chat_open_profile_female)
            mSexWithAgeTv.setBackgroundResource(R.drawable.sp_corner_female_bg_radius_100)
            mSexWithAgeTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_female, 0, 0, 0)
        }
        mNickName.text = memberBean.nickName
        // The age is shown as plain digits on the sex badge, next to its icon.
        mSexWithAgeTv.text = memberBean.age.toString()
        // The introduction string is formatted with two numbers: the skill count first, then the
        // finished order count.
        mAnchorIntroduction.text = ResourceUtils.getStringWithArgs(
            R.string.order_anchor_introduction_with_unit,
            memberBean.skillCount,
            memberBean.orderFinishCount
        )
    }
}
