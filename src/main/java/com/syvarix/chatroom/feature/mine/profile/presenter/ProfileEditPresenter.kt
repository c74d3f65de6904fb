/*
 * Drives profile editing. Each public method builds a parameter map and sends it through
 * ProfileEditModel. On success it copies the change into the locally saved UserInfo, shows a toast
 * and notifies the view. A loading indicator is shown before each request and hidden in both
 * success and failure callbacks; the two public video methods leave that to the shared
 * onPostProfileVideo. Resource requests (avatar, video, album) carry resourceType and editType
 * codes from the nested constant objects. Their successes post "PROFILE_RESOURCES_UPDATED" on the
 * event bus after the local save.
 */
package com.syvarix.chatroom.feature.mine.profile.presenter

import android.support.v4.util.ArrayMap

import com.britetix.androidlib.eventbus.EventBusManager
import com.britetix.androidlib.net.response.Callback
import com.britetix.androidlib.net.response.ResponseFailure
import com.britetix.androidlib.util.ResourceUtils
import com.britetix.androidlib.util.toast.ToastHelper
import com.syvarix.chatroom.R
import com.syvarix.chatroom.feature.login.model.bean.UserInfo
import com.syvarix.chatroom.feature.mine.profile.ProfileEditContract
import com.syvarix.chatroom.feature.mine.profile.model.ProfileEditModel
import com.syvarix.chatroom.model.bean.ProfileImageBean
import com.syvarix.chatroom.utils.MapUtils

class ProfileEditPresenter(val mView: ProfileEditContract.IView) : ProfileEditContract.IPresenter {
    /**
     * The area code is sent as a string, and the located flag as 1 when true and 2 when false. The
     * city name is written to local UserInfo only on success, so a failed request leaves the saved
     * location unchanged.
     */
    override fun updateUserLocation(areaCode: Long, cityName: String, isLocatedCity: Boolean) {
        mView.showLoading(ResourceUtils.getString(R.string.saving))
        val map = MapUtils.getEmptyMap()
        map["area"] = areaCode.toString()
        map["isLocatedCity"] = if (isLocatedCity) 1 else 2
        ProfileEditModel.updateProfileData(map, object : Callback<Any> {
            override fun onFailure(response: ResponseFailure?) {
                ToastHelper.showToast(response!!.msg)
                mView.hideLoading()
            }

            override fun onResponse(response: Any?) {
                UserInfo.getUserInfo().setLocation(cityName).save()
                ToastHelper.showToast(R.string.save_success)
                mView.hideLoading()
            }
        })
    }

    /**
     * Age and constellation go in one request, and on success both are set on the local profile
     * before a single save.
     */
    override fun updateUserBirthDay(age: Int, constellation: String) {
        mView.showLoading(ResourceUtils.getString(R.string.saving))
        val map = MapUtils.getEmptyMap()
        map["age"] = age
        map["constellation"] = constellation
        ProfileEditModel.updateProfileData(map, object : Callback<Any> {
            override fun onFailure(response: ResponseFailure?) {
                ToastHelper.showToast(response!!.msg)
                mView.hideLoading()
            }

            override fun onResponse(response: Any?) {
                UserInfo.getUserInfo().setAge(age).setConstellation(constellation).save()
                ToastHelper.showToast(R.string.save_success)
                mView.hideLoading()
            }
        })
    }

    /**
     * position is only handed back to the view on success, while resId picks the photo to remove
     * from the local album list. The two values are not checked against each other.
     */
    override fun onDeleteAlbumPhoto(position: Int, resId: Long, path: String) {
        mView.showLoading(ResourceUtils.getString(R.string.loading))
        val map = ArrayMap<String, Any>()
        map["path"] = path
        map["resourceId"] = resId
        map["editType"] = EditType.DELETE
        map["resourceType"] = ResourceType.ALBUM
        ProfileEditModel.updateProfileResource(map, object : Callback<ProfileImageBean> {
            override fun onResponse(response: ProfileImageBean?) {
                mView.hideLoading()
                ToastHelper.showToast(R.string.delete_success)
                //存储数据
                val userInfo = UserInfo.getUserInfo()
                val albumList = userInfo.albumList
                if (albumList != null) {
                    // The manual index tracks the loop position for removeAt, and the break right
                    // after removal stops iteration over the changed list. Only the first photo
                    // whose id matches is removed: ids [5, 9, 9] with resId 9 leave [5, 9]. With
                    // no match the list is unchanged.
                    var index = 0
                    for (photoBean in albumList) {
                        // The photo id is widened to Long so it compares by value with resId.
                        if (photoBean.id.toLong() == resId) {
                            albumList.removeAt(index)
                            break
                        }
                        index++
                    }
                }
                // The save runs even when the album list was null or held no matching photo.
                userInfo.save()

                mView.onDeleteProfileAlbumSuccess(position)
                EventBusManager.postEvent("PROFILE_RESOURCES_UPDATED")
            }

            override fun onFailure(response: ResponseFailure?) {
                ToastHelper.showToast(response!!.msg)
                mView.hideLoading()
            }
        })
    }

    /**
     * The request is built from the first entry of the local video list, so at least one saved
     * video must exist before calling this. The same userInfo instance is cleared and saved on
     * success.
     */
    override fun onDeleteProfileVideo() {
        mView.showLoading(ResourceUtils.getString(R.string.loading))
        val userInfo = UserInfo.getUserInfo()
        val map = ArrayMap<String, Any>()
        map["path"] = userInfo.videoList!![0].path
        map["resourceId"] = userInfo.videoList!![0].id
        map["editType"] = EditType.DELETE
        map["resourceType"] = ResourceType.VIDEO
        ProfileEditModel.updateProfileResource(map, object : Callback<ProfileImageBean> {
            override fun onResponse(response: ProfileImageBean?) {
                mView.hideLoading()
                ToastHelper.showToast(R.string.delete_success)

                userInfo.videoList?.clear()//最多只有一个视频
                userInfo.save()
                //通知刷新
                EventBusManager.postEvent("PROFILE_RESOURCES_UPDATED")

                mView.onDeleteProfileVideoSuccess()
            }

            override fun onFailure(response: ResponseFailure?) {
                ToastHelper.showToast(response!!.msg)
                mView.hideLoading()
            }
        })
    }

    /**
     * Marks the given resourceId as an update; the request and the local video replacement happen
     * in onPostProfileVideo.
     */
    override fun onUpdateProfileVideo(resId: Int, path: String) {
        val map = ArrayMap<String, Any>()
        map["path"] = path
        map["resourceId"] = resId
        map["editType"] = EditType.UPDATE
        map["resourceType"] = ResourceType.VIDEO
        onPostProfileVideo(map)
    }

    /**
     * Same flow as onUpdateProfileVideo, but flagged as an add.
     */
    override fun onAddProfileVideo(path: String) {
        val map = ArrayMap<String, Any>()
        map["path"] = path
        // 不传递resourceId，即表示是新添加的
        map["editType"] = EditType.ADD
        map["resourceType"] = ResourceType.VIDEO
        onPostProfileVideo(map)
    }

    /**
     * The bean returned by the server is appended to the album, not the local path. If the album
     * list is null, nothing is added, yet the save, the event and the view success call still run.
     */
    override fun onAddAlbumPhoto(path: String) {
        mView.showLoading(ResourceUtils.getString(R.string.saving_after_upload_success))
        val map = ArrayMap<String, Any>()
        map["resourceType"] = ResourceType.ALBUM
        map["editType"] = EditType.ADD
        map["path"] = path
        ProfileEditModel.updateProfileResource(map, object : Callback<ProfileImageBean> {
            override fun onResponse(response: ProfileImageBean?) {
                mView.hideLoading()
                //增加数据存储
                val userInfo = UserInfo.getUserInfo()
                val albumList = userInfo.albumList
                albumList?.add(response!!)
                userInfo.save()

                //刷新个人信息
                EventBusManager.postEvent("PROFILE_RESOURCES_UPDATED")

                mView.onAddAlbumSuccess(response!!)
                ToastHelper.showToast(R.string.save_success)
            }

            override fun onFailure(response: ResponseFailure?) {
                mView.hideLoading()
                ToastHelper.showToast(response!!.msg)
            }
        })
    }

    /**
     * Sends the current avatar's id as resourceId with editType UPDATE. The local profileImage is
     * replaced only with the bean returned on success.
     */
    override fun onUpdateProfilePhoto(path: String) {
        mView.showLoading(ResourceUtils.getString(R.string.saving_after_upload_success))
        val userInfo = UserInfo.getUserInfo()
        val map = MapUtils.getEmptyMap()
        map["path"] = path
        map["editType"] = EditType.UPDATE
        map["resourceId"] = userInfo.profileImage.id
        map["resourceType"] = ResourceType.PROFILE_PHOTO
        ProfileEditModel.updateProfileResource(map, object : Callback<ProfileImageBean> {
            override fun onResponse(response: ProfileImageBean?) {
                //更新本地用户信息资源
                userInfo.profileImage = response!!
                userInfo.save()

                //刷新个人信息
                EventBusManager.postEvent("PROFILE_RESOURCES_UPDATED")
                // Both events are posted after userInfo.save(), so listeners that read UserInfo
                // already see the new avatar.
                EventBusManager.postEvent("PROFILE_PHOTO_UPDATED")

                ToastHelper.showToast(R.string.save_success)
                mView.hideLoading()
            }

            override fun onFailure(response: ResponseFailure?) {
                mView.hideLoading()
                ToastHelper.showToast(response!!.msg)
            }
        })
    }


    /**
     * Shared by video add and update. On success it replaces the whole local video list with just
     * the returned bean, creating the list first if it was null.
     */
    private fun onPostProfileVideo(params: ArrayMap<String, Any>) {
        mView.showLoading(ResourceUtils.getString(R.string.saving_after_upload_success))
        ProfileEditModel.updateProfileResource(params, object : Callback<ProfileImageBean> {
            override fun onResponse(response: ProfileImageBean?) {
                //更新本地视频信息
                val userInfo = UserInfo.getUserInfo()
                if (userInfo.videoList == null) {
                    userInfo.videoList = ArrayList()
                }
                val videoList = userInfo.videoList
                // The null check above has just made the list non-null, so this block runs on
                // every success.
                videoList?.let {
                    it.clear()
                    it.add(response!!)//最多只有一个视频
                    userInfo.save()

                    //通知刷新
                    EventBusManager.postEvent("PROFILE_RESOURCES_UPDATED")
                }
                mView.hideLoading()
                ToastHelper.showToast(R.string.save_success)
            }

            override fun onFailure(response: ResponseFailure?) {
                mView.hideLoading()
                ToastHelper.showToast(response!!.msg)
            }
        })
    }

    //资源类型 1:头像 2：视频 3:个人相册
    object ResourceType {
        /**
         * These values fill the "resourceType" entry of every resource request above.
         */
        const val PROFILE_PHOTO = 1
        const val VIDEO = 2
        const val ALBUM = 3
    }

    //编辑操作类型 1：新增 2：修改 3：删除
    object EditType {
        /**
         * These values fill "editType". Add requests send no resourceId, as in onAddProfileVideo
         * and onAddAlbumPhoto.
         */
        const val ADD = 1
        const val UPDATE = 2
        const val DELETE = 3
    }
}
