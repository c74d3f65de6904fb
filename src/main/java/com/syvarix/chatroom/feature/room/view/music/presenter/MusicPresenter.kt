/*
 * Loads the song list and search results on a background thread through ThreadManager and hands
 * them to the view on the UI thread. getMusicList scans the music folder for audio files. For each
 * file that also has a stored database row, it uses the stored copy, so saved fields such as sort
 * are kept. It then lets MusicDBManager order the combined list. getSearch only reads matches from
 * the database.
 */
package com.syvarix.chatroom.feature.room.view.music.presenter

import com.britetix.androidlib.net.thread.ObserverListener
import com.britetix.androidlib.net.thread.SubscribeListener
import com.britetix.androidlib.net.thread.ThreadManager
import com.britetix.androidlib.util.FileUtils
import com.britetix.androidlib.util.ListUtils
import com.britetix.androidlib.util.ResourceUtils
import com.syvarix.chatroom.R
import com.syvarix.chatroom.feature.room.view.music.MusicContract
import com.syvarix.chatroom.feature.room.view.music.db.MusicDBManager
import com.syvarix.chatroom.feature.room.view.music.model.Music
import com.syvarix.chatroom.feature.room.view.music.utils.MusicUtils

class MusicPresenter(mView: MusicContract.IView) : MusicContract.Presenter(mView) {
    override fun getMusicList() {
        // The loading indicator is shown before the background work starts.
        getView().showLoading(ResourceUtils.getString(R.string.loading))
        ThreadManager.execute(object : SubscribeListener<ArrayList<Music>> {
            override fun runOnSubThread(): ArrayList<Music> {
                val musicList = MusicUtils.getMusicsFromFolder(FileUtils.getMusicDir().absolutePath)
                val dbMusicList = MusicDBManager.instance.getAllMusics()

                val showList = ArrayList<Music>()

                // Only scanned files are walked. Database rows whose file is no longer in the
                // folder are dropped, and an empty folder gives an empty list.
                if (ListUtils.isNotEmpty(musicList)) {
                    if (ListUtils.isNotEmpty(dbMusicList)) {
                        musicList.forEach { music ->
                            var isHave = false
                            // Rows are matched by musicUrl. For example, a scanned file whose path
                            // has a stored row with sort 2 is shown with sort 2. Each matching row
                            // is added, and no loop stops early.
                            dbMusicList.forEach { dbMusic ->
                                if (dbMusic.musicUrl == music.musicUrl) {
                                    isHave = true
                                    showList.add(dbMusic)
                                }
                            }
                            // A file with no stored row is added as scanned, with sort -1, so it
                            // is not pinned.
                            if (!isHave) {
                                showList.add(music)
                            }
                        }
                    } else {
                        showList.addAll(musicList)
                    }
                }

                //排序
                MusicDBManager.instance.sort(showList)

                return showList
            }

        }, object : ObserverListener<ArrayList<Music>> {
            override fun runOnUiThread(result: ArrayList<Music>?) {
                getView().showData(result!!)
            }
        })
    }

    override fun getSearch(musicName: String) {
        ThreadManager.execute(object : SubscribeListener<ArrayList<Music>> {
            override fun runOnSubThread(): ArrayList<Music> {
                return MusicDBManager.instance.searchMusic(musicName)
            }

        }, object : ObserverListener<ArrayList<Music>> {
            override fun runOnUiThread(result: ArrayList<Music>?) {
                // A null result is skipped, and the view is not called.
                val musicList = result
                musicList?.apply {
                    getView().showSearchResult(musicList)
                }
            }
        })
    }
}
