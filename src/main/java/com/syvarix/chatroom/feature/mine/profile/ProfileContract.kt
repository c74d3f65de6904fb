/*
 * MVP contract for the profile screen. Presenter requests load the profile, toggle a follow, fetch
 * share info and look up a skill, and each result returns through the matching IView callback.
 */
package com.syvarix.chatroom.feature.mine.profile

import com.britetix.androidlib.mvp.IBaseView
import com.syvarix.chatroom.feature.login.model.bean.UserInfo
import com.syvarix.chatroom.feature.mine.profile.model.bean.SkillBean
import com.syvarix.chatroom.model.bean.ShareBean

class ProfileContract {
    interface IPresenter {
        fun getProfileData(userId: Long, isMyProfile: Boolean)

        fun onFollowUser(memberId: Long, isFollow: Boolean)

        fun doShare(type: Int, id: Long)

        fun getSkillData(skillId: Long, memberId: Long)
    }

    interface IView : IBaseView<Any> {
        fun showData(userInfo: UserInfo)

        /**
         * Echoes the member id and new follow state so the view can update the right member.
         */
        fun onSwitchFollowSuccess(memberId: Long, isFollow: Boolean)

        fun onGetShareInfoSuccess(shareBean: ShareBean)

        fun showSkillData(skillBean: SkillBean)
    }
}
