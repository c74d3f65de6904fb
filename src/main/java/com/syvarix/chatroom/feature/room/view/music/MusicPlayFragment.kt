/*
 * Lists the stored music tracks, lets the user search, pin or delete them, and keeps the list in
 * step with the music database and with playback events. initData asks MusicPresenter for the
 * list, and the results arrive in showData. All changes go into mData, which MusicAdapter reads
 * directly. After most changes, the adapter is refreshed, the whole list is written through
 * MusicDBManager, and the count label is updated. Search text goes to getSearch, whose results
 * replace mData. Item buttons and EventBus events change the same list.
 */
package com.syvarix.chatroom.feature.room.view.music

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView

import com.britetix.androidlib.dialog.LoadingDialog
import com.britetix.androidlib.eventbus.Event
import com.britetix.androidlib.eventbus.EventBusManager
import com.britetix.androidlib.fragment.BaseFragment
import com.britetix.androidlib.fragment.SupportFragmentManager
import com.britetix.androidlib.util.ResourceUtils
import com.britetix.androidlib.widget.titlebar.TitleBarView
import com.syvarix.agora.MusicManager
import com.syvarix.chatroom.R
import com.syvarix.chatroom.feature.room.view.music.adapter.MusicAdapter
import com.syvarix.chatroom.feature.room.view.music.db.MusicDBManager
import com.syvarix.chatroom.feature.room.view.music.model.Music
import com.syvarix.chatroom.feature.room.view.music.presenter.MusicPresenter
import com.syvarix.chatroom.feature.room.view.music.utils.MusicUtils
import com.syvarix.chatroom.widget.SwipeItemLayout

import java.io.File
import java.util.ArrayList

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MusicPlayFragment : BaseFragment(), TextWatcher, MusicContract.IView {
    companion object {
        fun newInstance(): MusicPlayFragment {
            return MusicPlayFragment()
        }
    }

    /**
     * Handed by reference to MusicAdapter in initRecycleView, so every change to it must be
     * followed by notifyDataSetChanged.
     */
    private val mData = ArrayList<Music>()
    private lateinit var mSearchEt: EditText
    private lateinit var mRecycleView: RecyclerView
    private lateinit var mAdapter: MusicAdapter
    private lateinit var mMusicCountTv: TextView
    private lateinit var mPresenter: MusicContract.Presenter

    override fun setContextView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.music_play_fragment, container, false)
    }

    override fun onViewInflated(rootView: View) {
        mPresenter = MusicPresenter(this)
        // Inherited dialog; showData closes it with hideLoading.
        mLoadingDialog = LoadingDialog(context)
        initRecycleView()
        mMusicCountTv = findViewById(R.id.tv_total_count)
        mSearchEt = findViewById(R.id.et_search)
        mSearchEt.addTextChangedListener(this)
        val titleView = findViewById<TitleBarView>(R.id.title_bar)
        // The title bar's right action opens UploadMusicFragment, animated, in the R.id.container
        // view.
        titleView.setOnRightClickListener {
            SupportFragmentManager
                    .Builder(this)
                    .setAnimation(true)
                    .setFragment(UploadMusicFragment.newInstance())
                    .setContainerViewId(R.id.container)
                    .build()
                    .startFragment(true)
        }
    }

    override fun initData() {
        setStatusBar(true)
        mPresenter.getMusicList()
    }

    override fun showData(list: ArrayList<Music>) {
        // Runs 200 ms later on the RecyclerView's queue and appends to mData instead of replacing
        // it.
        mRecycleView.postDelayed({
            mData.addAll(list)
            save()
            // While something is playing, the first entry whose musicUrl equals the player's
            // musicPath is posted as UPDATE_MUSIC_TIME, which onEvent passes to the adapter as the
            // playing row.
            if (MusicManager.getInstance().isPlaying) {
                for (music in mData) {
                    if (music.musicUrl ==  MusicManager.getInstance().musicPath) {
                        EventBusManager.postEvent("UPDATE_MUSIC_TIME", music)
                        break
                    }
                }
            }
            hideLoading()
        }, 200)
    }

    /**
     * Replaces the whole list and, unlike showData, does not write it to MusicDBManager or update
     * the count label.
     */
    override fun showSearchResult(list: ArrayList<Music>) {
        mData.clear()
        mData.addAll(list)
        mAdapter.notifyDataSetChanged()
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

    }

    override fun afterTextChanged(s: Editable?) {
      // Each edit, including clearing the field, starts a search with the current text.
      mPresenter.getSearch(s.toString())
    }

    /**
     * Refreshes the adapter, writes the full list through MusicDBManager, then shows mData.size in
     * the count label.
     */
    private fun save() {
        mAdapter.notifyDataSetChanged()
        MusicDBManager.instance.updateMusics(mData)
        mMusicCountTv.text = ResourceUtils.getStringWithArgs(R.string.room_total_music_count, mData.size)
    }

    private fun initRecycleView() {
        mRecycleView = findViewById(R.id.recycleView)
        mRecycleView.layoutManager = LinearLayoutManager(context)
        mAdapter = MusicAdapter(mData)
        mRecycleView.adapter = mAdapter
        mRecycleView.addOnItemTouchListener(SwipeItemLayout.OnSwipeItemTouchListener(context))
        // The position i indexes mData directly, which stays valid because the adapter reads this
        // same list.
        mAdapter.setOnItemChildClickListener { adapter, view, i ->
            if (view.id == R.id.btn_top) {
                // Pin toggle: a pinned item gets resetOrder; otherwise its sort becomes one more
                // than the item at position 0, so 5 there gives 6.
                if (mData[i].isTop()) {
                    mData[i].resetOrder()
                } else {
                    mData[i].sort = mData[0].sort + 1
                }
            } else if (view.id == R.id.btn_delete) {
                // The audio file at musicUrl is deleted from disk before the entry is dropped, and
                // the delete result is ignored.
                File(mData[i].musicUrl).delete()
                mData.removeAt(i)

            }
            // Any child click ends here: MusicDBManager.sort reorders the list, then save persists
            // it and refreshes the view.
            MusicDBManager.instance.sort(mData)
            save()
        }
    }

    /**
     * Runs on the main thread, so the adapter and the label can be touched directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun onEvent(event: Event) {
        when (event.getName()) {
            "LIGHT_SERVER_UPLOAD_SUCCESS" -> {
                // The event data is a file path; if MusicUtils.getMusicInfo returns null, nothing
                // is added.
                val path = event.getData() as String
                val music = MusicUtils.getMusicInfo(path)
                if (music != null) {
                    // The new track is appended at the end without calling MusicDBManager.sort,
                    // followed by the same three steps save performs.
                    mData.add(music)
                    mAdapter.notifyDataSetChanged()
                    MusicDBManager.instance.updateMusics(mData)
                    mMusicCountTv.text = ResourceUtils.getStringWithArgs(R.string.room_total_music_count, mData.size)
                }
            }
            "PLAY_MUSIC", "UPDATE_MUSIC_TIME", "RESUME_MUSIC" -> {
                // Each playback event carries the affected Music, which the adapter marks as the
                // playing item.
                mAdapter.setPlayingStatus(event.getData() as Music)
            }
            else -> { }
        }
    }
}
