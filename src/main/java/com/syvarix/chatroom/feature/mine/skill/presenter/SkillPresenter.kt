/*
 * Presenter for the skill-application screens: it turns view requests into ApplySkillModel and
 * ProfileEditModel calls and passes the async results back to a view. Each instance is bound to
 * one view, chosen by the constructor used, so getSkillList needs an IApplySkillView presenter and
 * every other method an IView presenter. The callbacks share one shape: on failure they toast the
 * server message when there is one, on success they forward a non-null payload to the view, and
 * both paths hide the loading indicator. The profile-photo update also writes the returned image
 * back into the cached user info and saves it.
 */
package com.syvarix.chatroom.feature.mine.skill.presenter

import android.support.v4.util.ArrayMap
import com.britetix.androidlib.net.response.Callback
import com.britetix.androidlib.net.response.ResponseFailure
import com.britetix.androidlib.util.ResourceUtils
import com.britetix.androidlib.util.toast.ToastHelper
import com.syvarix.chatroom.R
import com.syvarix.chatroom.feature.login.model.bean.UserInfo
import com.syvarix.chatroom.feature.mine.profile.model.ProfileEditModel
import com.syvarix.chatroom.feature.mine.profile.model.bean.SkillBean
import com.syvarix.chatroom.feature.mine.skill.SkillContract
import com.syvarix.chatroom.feature.mine.skill.model.ApplySkillModel
import com.syvarix.chatroom.feature.mine.skill.model.bean.GameLevel
import com.syvarix.chatroom.feature.mine.skill.model.bean.SkillListBean
import com.syvarix.chatroom.model.bean.ProfileImageBean
import com.syvarix.chatroom.utils.MapUtils

class SkillPresenter : SkillContract.IPresenter {

    /**
     * Set only by the IView constructor; reading it on an instance built with the other
     * constructor throws UninitializedPropertyAccessException, since a lateinit property has no
     * default.
     */
    private lateinit var mView: SkillContract.IView
    /**
     * Set only by the IApplySkillView constructor, and only getSkillList reads it.
     */
    private lateinit var mApplySkillView: SkillContract.IApplySkillView

    constructor(view: SkillContract.IView) {
        mView = view
    }

    constructor(view: SkillContract.IApplySkillView) {
        mApplySkillView = view
    }

    /**
     * Requests the stored application for skillId; both callback paths end in hideLoading whatever
     * the outcome.
     */
    override fun getApplySkillInfo(skillId: Long) {
        val map = MapUtils.getEmptyMap()
        map["skillId"] = skillId

        ApplySkillModel.getApplySkillInfo(
            map,
            object : Callback<SkillBean> {
                override fun onFailure(response: ResponseFailure?) {
                    response?.let {
                        ToastHelper.showToast(it.msg)
                    }
                    mView.hideLoading()
                }

                override fun onResponse(response: SkillBean?) {
                    response?.let {
                        mView.showApplyInfo(it)
                    }
                    mView.hideLoading()
                }
            }
        )
    }

    /**
     * param goes to the model unchanged, with no keys added here. Success is reported only when
     * the server returns a non-null body; a null body just hides the loading dialog.
     */
    override fun applySkill(param: ArrayMap<String, Any>) {
        mView.showLoading(ResourceUtils.getString(R.string.loading))
        ApplySkillModel.applySkill(
            param,
            object : Callback<Any> {
                override fun onFailure(response: ResponseFailure?) {
                    response?.let {
                        ToastHelper.showToast(it.msg)
                    }
                    mView.hideLoading()
                }

                override fun onResponse(response: Any?) {
                    response?.let {
                        mView.showApplySuccess()
                    }

                    mView.hideLoading()
                }
            }
        )
    }

    /**
     * Fetches the level options for gameId; a null list leaves the view untouched apart from
     * hideLoading.
     */
    override fun getGameLevelList(gameId: Long) {
        ApplySkillModel.getGameLevelList(
            gameId,
            object : Callback<List<GameLevel>> {
                override fun onResponse(response: List<GameLevel>?) {
                    response?.let {
                        mView.showGameLevel(it)
                    }
                    mView.hideLoading()
                }

                override fun onFailure(response: ResponseFailure?) {
                    response?.let {
                        ToastHelper.showToast(it.msg)
                    }
                    mView.hideLoading()
                }
            }
        )
    }

    /**
     * Replaces the current user's profile photo with the file at path. The request ties the upload
     * to the existing resource: editType 2 (EditType.UPDATE), resourceType 1
     * (ResourceType.PROFILE_PHOTO) and resourceId copied from the cached profileImage.id.
     */
    override fun onUpdateProfilePhoto(path: String) {
        mView.showLoading(ResourceUtils.getString(R.string.saving_after_upload_success))
        // Read before the call so that onResponse updates and saves this same UserInfo object.
        val userInfo = UserInfo.getUserInfo()
        val map = MapUtils.getEmptyMap()
        map["path"] = path
        map["editType"] = EditType.UPDATE
        map["resourceId"] = userInfo.profileImage.id
        map["resourceType"] = ResourceType.PROFILE_PHOTO
        ProfileEditModel.updateProfileResource(
            map,
            object : Callback<ProfileImageBean> {
                // Every failure, with or without a message, reports null to the view so it can
                // drop the pending photo.
                override fun onFailure(response: ResponseFailure?) {
                    mView.hideLoading()
                    if (response != null) {
                        ToastHelper.showToast(response.msg)
                        mView.onUploadedPhoto(null)
                    } else {
                        mView.onUploadedPhoto(null)
                    }
                }

                override fun onResponse(response: ProfileImageBean?) {
                    if (response != null) {
                        // The returned bean replaces the cached profile image and is saved before
                        // the view gets the new path, so later reads of UserInfo see the new
                        // resource.
                        userInfo.profileImage = response
                        userInfo.save() //更新头像资源信息
                        ToastHelper.showToast(R.string.save_success)
                        mView.onUploadedPhoto(response.path)
                        mView.hideLoading()
                    } else {
                        mView.onUploadedPhoto(null)
                        mView.hideLoading()
                    }
                }
            }
        )
    }

    /**
     * Valid only on an instance created with an IApplySkillView; unlike getGameLevelList, it shows
     * its own loading dialog before the call.
     */
    override fun getSkillList() {
        mApplySkillView.showLoading(ResourceUtils.getString(R.string.loading))
        ApplySkillModel.getSkillList(
            object : Callback<SkillListBean> {
                override fun onFailure(response: ResponseFailure?) {
                    mApplySkillView.hideLoading()
                    response?.let {
                        ToastHelper.showToast(it.msg)
                    }
                }

                override fun onResponse(response: SkillListBean?) {
                    response?.let {
                        mApplySkillView.showSkillList(it)
                    }
                    mApplySkillView.hideLoading()
                }
            }
        )
    }

    /**
     * 更新资源类型
     * */
    object ResourceType {
        /**
         * 个人头像
         * */
        const val PROFILE_PHOTO = 1
    }

    /**
     * 编辑项类型
     * */
    object EditType {
        /**
         * 更新
         * */
        const val UPDATE = 2
    }
}
