/*
 * Defines the contract between the music list screen and its presenter. The presenter loads the
 * full list or searches by name, and the view receives the results through showData or
 * showSearchResult.
 */
package com.syvarix.chatroom.feature.room.view.music

import com.britetix.androidlib.mvp.BasePresenter
import com.britetix.androidlib.mvp.IBaseView
import com.syvarix.chatroom.feature.room.view.music.model.Music

import java.util.ArrayList

class MusicContract {

    interface IView: IBaseView<Any> {
        fun showData(list: ArrayList<Music>)
        fun showSearchResult(list: ArrayList<Music>)
    }

    abstract class Presenter(mView: IView) : BasePresenter<IView>(mView) {
        abstract fun getMusicList()
        abstract fun getSearch(musicName: String)
    }
}
