/*
 * Lets the user preview and save either an image theme or a two-color gradient cover for a chat
 * room. newInstance stores the room in the arguments, and initData reads it back and shows the
 * current background. After a short delay initData selects the theme tab, and each tab switch
 * fetches its list into this fragment's onResponse, which refills the adapter, scrolls to the
 * room's current entry and repaints the preview. Tapping an item sets roomThemeBean and previews
 * it, and the title bar's right button saves that selection. Image loads run off the UI thread,
 * and mThemeLoadId lets only the newest one reach the ImageView.
 */
package com.syvarix.chatroom.feature.room.view

import android.graphics.Bitmap
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.SimpleItemAnimator
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup

import com.bumptech.glide.Glide
import com.britetix.androidlib.fragment.BaseFragment
import com.britetix.androidlib.net.response.Callback
import com.britetix.androidlib.net.response.ResponseFailure
import com.britetix.androidlib.net.thread.ObserverListener
import com.britetix.androidlib.net.thread.SubscribeListener
import com.britetix.androidlib.net.thread.ThreadManager
import com.britetix.androidlib.util.LogUtils
import com.britetix.androidlib.util.ResourceUtils
import com.britetix.androidlib.util.StringUtils
import com.britetix.androidlib.util.toast.ToastHelper
import com.britetix.androidlib.widget.titlebar.TitleBarView
import com.syvarix.chatroom.R
import com.syvarix.chatroom.feature.home.widget.GradientCornerLayout
import com.syvarix.chatroom.feature.room.adapter.RoomBgAdapter
import com.syvarix.chatroom.feature.room.model.ChatRoomModel
import com.syvarix.chatroom.feature.room.model.bean.RoomBean
import com.syvarix.chatroom.feature.room.model.bean.RoomThemeBean

import java.util.ArrayList

/**
 * The fragment is the callback for both the theme list and the cover list, so onResponse works out
 * which list it got from the radio group's current state.
 */
class ChangeRoomThemeFragment : BaseFragment(), Callback<ArrayList<RoomThemeBean>> {
    private lateinit var mRoomThemeIv: ImageView
    private lateinit var mRoomCoverCl: GradientCornerLayout
    private lateinit var mRoomBean: RoomBean
    /**
     * Holds the item the user tapped, or null if nothing has been tapped since the last tab
     * switch; with null, the right button only goes back.
     */
    private var roomThemeBean: RoomThemeBean? = null
    private var mRoomNo: String = ""
    private lateinit var mRecyclerView: RecyclerView
    private lateinit var mAdapter: RoomBgAdapter
    private val mData = ArrayList<RoomThemeBean>()
    private lateinit var mRadioGroup: RadioGroup
    /**
     * Each call to loadThemeBg increments this, and a finished load applies its bitmap only if the
     * counter has not moved since it started.
     */
    private var mThemeLoadId = 0

    companion object {
        /**
         * The "DATA" key here must match the key initData reads.
         */
        fun newInstance(roomBean: RoomBean): ChangeRoomThemeFragment {
            val fragment = ChangeRoomThemeFragment()
            val bundle = Bundle()
            bundle.putParcelable("DATA", roomBean)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun setContextView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.change_room_theme_fragment, container, false)
    }

    override fun onViewInflated(rootView: View) {
        mRoomThemeIv = findViewById(R.id.iv_theme)
        //背景
        mRoomCoverCl = findViewById(R.id.cl_bg)
        mRecyclerView = findViewById(R.id.recycleView)
        mAdapter = RoomBgAdapter(mData)
        (mRecyclerView.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        mRecyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        mRecyclerView.adapter = mAdapter
        mAdapter.notifyDataSetChanged()
        // An item counts as a cover only when both gradient colors are non-empty; anything else is
        // previewed as an image theme from styleUrl. The right button applies the same test to
        // pick its endpoint.
        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            roomThemeBean = mData[position]
            roomThemeBean?.let {
                if (StringUtils.isNotEmpty(mData[position].startColor) && StringUtils.isNotEmpty(mData[position].endColor)) {
                    loadCoverBg(it.startColor, it.endColor)
                } else {
                    loadThemeBg(it.styleUrl)
                }
            }

        }
        val titleBar = findViewById<TitleBarView>(R.id.title_bar)
        titleBar.setOnRightClickListener(View.OnClickListener {
            // With nothing tapped there is nothing to save, so the button just leaves the screen.
            if (roomThemeBean == null) {
                activity?.onBackPressed()
            } else {
                roomThemeBean?.let {
                    if (StringUtils.isNotEmpty(it.startColor) && StringUtils.isNotEmpty(it.endColor)) {
                        ChatRoomModel.updateRoomCover(roomThemeBean?.id ?: 0, mRoomNo, object : Callback<Any> {
                            override fun onFailure(response: ResponseFailure?) {
                                ToastHelper.showToast(response?.msg ?: "")
                            }

                            override fun onResponse(response: Any?) {
                                ToastHelper.showToast(R.string.room_change_cover_success)
                                activity?.onBackPressed()
                            }

                        })
                    } else {
                        ChatRoomModel.updateRoomTheme(roomThemeBean?.id ?: 0, mRoomNo, object : Callback<Any> {
                            override fun onFailure(response: ResponseFailure?) {
                                ToastHelper.showToast(response?.msg ?: "")
                            }

                            override fun onResponse(response: Any?) {
                                ToastHelper.showToast(R.string.room_change_theme_success)
                                activity?.onBackPressed()
                            }

                        })
                    }
                }
            }
        }
        )
        // The list is cleared only when a response arrives, so until then the old tab's items stay
        // on screen.
        mRadioGroup = rootView.findViewById(R.id.radioGroup)
        // Switching tabs clears the selection, so an item picked from the other list can't be
        // submitted, and the incoming list then previews the room's saved background.
        mRadioGroup.setOnCheckedChangeListener { group, checkedId ->
            when (checkedId) {
                R.id.rb_room_theme -> {
                    roomThemeBean = null
                    ChatRoomModel.getRoomThemeList(this)
                }
                R.id.rb_room_cover -> {
                    roomThemeBean = null
                    ChatRoomModel.getRoomCoverList(this)
                }
            }
        }
    }

    override fun initData() {
        arguments?.let {
            mRoomBean = it.getParcelable<RoomBean>("DATA") as RoomBean
            mRoomNo = mRoomBean.roomNo
            loadThemeBg(mRoomBean.roomBackground)
            // Checking the theme tab fires the listener above, which clears the selection and
            // requests the theme list, so the first fetch starts half a second after initData.
            mRadioGroup.postDelayed(object : Runnable {
                override fun run() {
                    mRadioGroup.check(R.id.rb_room_theme)
                }


            }, 500)

        }
    }

    /**
     * List failures are ignored, and the list and preview keep whatever they showed before.
     */
    override fun onFailure(response: ResponseFailure?) {

    }

    override fun onResponse(response: ArrayList<RoomThemeBean>?) {
        response?.let {
            var currentIndex = 0
            mData.clear()
            mData.addAll(response)
            mAdapter.notifyDataSetChanged()
            // Child 0 is taken to be the theme button, and its state decides whether matching uses
            // styleUrl or the two colors.
            val isSelectedTheme = (mRadioGroup.getChildAt(0) as RadioButton).isChecked
            if (isSelectedTheme) {
                // Every item whose styleUrl equals the room background triggers a scroll. For
                // example, in a five-item list where item 3 matches, the list scrolls to position
                // 3.
                response.forEach { roomThemeBean ->
                    if (mRoomBean.roomBackground == roomThemeBean.styleUrl) {
                        mRecyclerView.smoothScrollToPosition(currentIndex)
                    }
                    currentIndex++
                }
                // Inside this branch roomThemeBean is the field again, not the forEach parameter.
                // After a tab switch it is null, so this normally restores the room's saved
                // background.
                if (null != roomThemeBean) {
                    loadThemeBg(roomThemeBean!!.styleUrl)
                } else {
                    loadThemeBg(mRoomBean.roomBackground)
                }
            } else {
                response.forEach { roomThemeBean ->
                    if (mRoomBean.roomColorStart == roomThemeBean.startColor) {
                        if (mRoomBean.roomColorEnd == roomThemeBean.endColor) {
                            mRecyclerView.smoothScrollToPosition(currentIndex)
                        }
                    }
                    currentIndex++
                }
                if (null == roomThemeBean) {
                    loadCoverBg(mRoomBean.roomColorStart, mRoomBean.roomColorEnd)
                } else {
                    loadCoverBg(roomThemeBean!!.startColor, roomThemeBean!!.endColor)
                }
            }
        }


    }

    private fun loadThemeBg(imgUrl: String?) {
        run {
            mRoomThemeIv.visibility = View.VISIBLE
            mRoomCoverCl.visibility = View.GONE
            // For example, two quick taps start loads 1 and 2. If load 1 finishes last, it sees
            // mThemeLoadId == 2 and is dropped.
            val loadId = ++mThemeLoadId
            ThreadManager.execute(object : SubscribeListener<Any> {
                override fun runOnSubThread(): Bitmap {
                    var bitmap: Bitmap?=null
                    try {
                        context?.let {
                            // submit().get() blocks until the image is ready, so this must run on
                            // the worker thread. If the fragment has no context, bitmap stays
                            // null.
                            bitmap = Glide.with(it)
                                    .asBitmap()
                                    .load(imgUrl)
                                    .submit().get()
                        }


                    } catch (e: Exception) {
                        // falls back to the default picture below
                    } finally {
                        // Any exception or null result falls through to the bundled default
                        // picture, and the non-null assertion below relies on this.
                        if (bitmap == null) {
                            bitmap = ResourceUtils.getBitmap(R.drawable.icon_default_pic_big)
                        }
                    }

                    return bitmap!!
                }


            }, object : ObserverListener<Any> {
                override fun runOnUiThread(t: Any?) {
                    // The listener is typed Any, so the result is cast back to Bitmap before it is
                    // applied.
                    runOnUiThread((t as Bitmap?))
                }

                fun runOnUiThread(bitmap: Bitmap?) {
                    if (loadId != mThemeLoadId) return
                    try {
                        mRoomThemeIv.setImageBitmap(bitmap)
                    } catch (e: Exception) {
                        LogUtils.log("e=" + e.message)
                    }
                }
            }
            )
        }
    }

    /**
     * Sets the gradient straight away on the calling thread and swaps which preview view is
     * visible; unlike loadThemeBg, it does not touch mThemeLoadId.
     */
    private fun loadCoverBg(startColor: String?, endColor: String?) {
        mRoomThemeIv.visibility = View.GONE
        mRoomCoverCl.visibility = View.VISIBLE
        mRoomCoverCl.setColor(startColor, endColor)
    }
}
