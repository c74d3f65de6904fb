/*
 * MVP contract for editing a profile: uploading or removing the avatar, album photos and a video,
 * plus location and birthday updates. Only album add, album delete and video delete report back
 * through IView.
 */
package com.syvarix.chatroom.feature.mine.profile

import com.britetix.androidlib.mvp.IBaseView
import com.syvarix.chatroom.model.bean.ProfileImageBean

class ProfileEditContract {
    interface IPresenter {
        fun onUpdateProfilePhoto(path: String)

        /**
         * Takes the list position alongside the resource id so that onDeleteProfileAlbumSuccess
         * can remove that same row.
         */
        fun onDeleteAlbumPhoto(position: Int, resId: Long, path: String)

        fun onAddAlbumPhoto(path: String)

        fun onAddProfileVideo(path: String)

        fun onUpdateProfileVideo(resId: Int, path: String)

        fun onDeleteProfileVideo()

        fun updateUserLocation(areaCode: Long, cityName: String, isLocatedCity: Boolean)

        fun updateUserBirthDay(age: Int, constellation: String)
    }

    interface IView : IBaseView<Any> {
        fun onAddAlbumSuccess(bean: ProfileImageBean)

        fun onDeleteProfileAlbumSuccess(position: Int)

        fun onDeleteProfileVideoSuccess()
    }
}
