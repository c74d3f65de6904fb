/*
 * Loads what a profile screen needs: share info, a skill's detail and the profile itself. It also
 * follows or unfollows a user. Each method starts an asynchronous request through SettingModel or
 * ProfileModel, and its callback later shows a toast or calls a view method. Only getProfileData
 * shows a loading indicator. getSkillData and onFollowUser still hide it in their callbacks,
 * getSkillData only on failure.
 */
package com.syvarix.chatroom.feature.mine.profile.presenter

import com.britetix.androidlib.net.response.Callback
import com.britetix.androidlib.net.response.ResponseFailure
import com.britetix.androidlib.util.ResourceUtils
import com.britetix.androidlib.util.toast.ToastHelper
import com.syvarix.chatroom.R
import com.syvarix.chatroom.feature.login.model.bean.UserInfo
import com.syvarix.chatroom.feature.mine.profile.ProfileContract
import com.syvarix.chatroom.feature.mine.profile.model.ProfileModel
import com.syvarix.chatroom.feature.mine.profile.model.bean.SkillBean
import com.syvarix.chatroom.model.SettingModel
import com.syvarix.chatroom.model.bean.ShareBean
import com.syvarix.chatroom.utils.MapUtils

class ProfilePresenter(view: ProfileContract.IView) : ProfileContract.IPresenter {

    private val mView: ProfileContract.IView = view

    /**
     * Unlike the other methods, null responses are ignored on both paths, so a null success or
     * failure produces no feedback.
     */
    override fun doShare(type: Int, id: Long) {
        SettingModel.getShareInfo(type, id, object : Callback<ShareBean> {
            override fun onFailure(response: ResponseFailure?) {
                response?.let {
                    ToastHelper.showToast(it.msg)
                }
            }

            override fun onResponse(response: ShareBean?) {
                response?.let {
                    mView.onGetShareInfoSuccess(it)
                }
            }

        })
    }

    /**
     * Success hands the skill to the view without touching the loading state; only failure hides
     * it.
     */
    override fun getSkillData(skillId: Long, memberId: Long) {
        ProfileModel.getSkillDetail(skillId, memberId, object : Callback<SkillBean> {
            override fun onFailure(response: ResponseFailure?) {
                ToastHelper.showToast(response!!.msg)
                mView.hideLoading()
            }

            override fun onResponse(response: SkillBean?) {
                mView.showSkillData(response!!)
            }
        })
    }

    /**
     * Your own profile is fetched with no parameters, and another user's profile sends userId as
     * "mebId". Both paths share one callback, so the view handles their results the same way.
     */
    override fun getProfileData(userId: Long, isMyProfile: Boolean) {
        mView.showLoading(ResourceUtils.getString(R.string.loading))

        val callback = object : Callback<UserInfo> {
            override fun onResponse(response: UserInfo?) {
                mView.showData(response!!)
                mView.hideLoading()
            }

            override fun onFailure(response: ResponseFailure?) {
                ToastHelper.showToast(response!!.msg)
                mView.hideLoading()
            }
        }

        //获取个人资料
        if (isMyProfile) {
            ProfileModel.getProfileInfo(callback)
        } else {
            val map = MapUtils.getEmptyMap()
            map["mebId"] = userId
            ProfileModel.getOtherProfileInfo(map, callback)
        }
    }

    /**
     * On success the view receives the same memberId and isFollow that were requested, and
     * isFollow picks the follow or unfollow toast text.
     */
    override fun onFollowUser(memberId: Long, isFollow: Boolean) {
        ProfileModel.onFollowUser(memberId,isFollow, object : Callback<Any> {
            override fun onFailure(response: ResponseFailure?) {
                mView.hideLoading()
                ToastHelper.showToast(response!!.msg)
            }

            override fun onResponse(response: Any?) {
                mView.hideLoading()
                mView.onSwitchFollowSuccess(memberId,isFollow)
                ToastHelper.showToast(if (isFollow) R.string.follow_success else R.string.unfollow_success)
            }
        })
    }

}
