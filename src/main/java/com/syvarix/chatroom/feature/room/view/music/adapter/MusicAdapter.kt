/*
 * Binds Music rows for a draggable list, marking the one playing track with a looping animation
 * and pinned tracks with a different background and button label. setPlayingStatus records the
 * playing id and redraws every row so that convert can compare each row against it. Tapping a row
 * posts a PLAY_MUSIC event carrying that Music, while the pin and delete buttons are reported
 * through the adapter's child-click listener.
 */
package com.syvarix.chatroom.feature.room.view.music.adapter

import android.graphics.drawable.AnimationDrawable
import android.view.View
import android.widget.ImageView

import com.chad.library.adapter.base.BaseItemDraggableAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.britetix.androidlib.eventbus.EventBusManager
import com.britetix.androidlib.util.NumberUtils
import com.britetix.androidlib.util.ResourceUtils
import com.syvarix.chatroom.R
import com.syvarix.chatroom.feature.room.view.music.common.MusicControl
import com.syvarix.chatroom.feature.room.view.music.model.Music

class MusicAdapter(data: MutableList<Music>?) : BaseItemDraggableAdapter<Music, BaseViewHolder>(R.layout.item_music, data)
{

    /**
     * Id of the row that shows the playing animation; it starts at 0 before any call to
     * setPlayingStatus.
     */
    private var mPlayingId = 0
    fun setPlayingStatus(item: Music)
    {

        // Skips the full redraw when the same track is reported again.
        if (item.id != mPlayingId)
        {
            mPlayingId = item.id
            notifyDataSetChanged()
        }
    }

    override fun convert(helper: BaseViewHolder?, item: Music?)
    {
        if (helper == null || item == null)
        {
            return
        }

        // 正在播放的歌曲标题有一个播放动画
        val playingAnim = helper.getView<ImageView>(R.id.iv_playing)
        val anim = playingAnim.drawable as AnimationDrawable
        // Rows are recycled, so the animation is started or stopped on every bind and not only for
        // the playing row; otherwise a reused view could keep animating.
        if (mPlayingId == item.id)
        {
            playingAnim.visibility = View.VISIBLE
            anim.start()
        } else
        {
            playingAnim.visibility = View.GONE
            anim.stop()
        }

        helper.setText(R.id.tv_music_name, item.musicName)
        helper.setText(R.id.tv_author_name, ResourceUtils.getStringWithArgs(R.string.room_music_author_with_size, item.musicAuthor, NumberUtils.splitOnePoint(item.size)))
        if (item.isTop())
        {
            helper.itemView.setBackgroundResource(R.color.color_white_focus)
            helper.setText(R.id.btn_top, ResourceUtils.getString(R.string.remove_from_top))
        } else
        {
            helper.itemView.setBackgroundResource(R.color.color_white)
            helper.setText(R.id.btn_top, ResourceUtils.getString(R.string.keep_on_top))
        }

        helper.getView<View>(R.id.cl_main).setOnClickListener(object : View.OnClickListener
        {
            override fun onClick(v: View?)
            {
                EventBusManager.postEvent(MusicControl.PLAY_MUSIC, item)
            }
        })

        // These two taps go to the adapter's item-child click listener, not to the row click
        // above, so pinning and deleting are handled by whoever owns the adapter.
        helper.addOnClickListener(R.id.btn_top)
        helper.addOnClickListener(R.id.btn_delete)
    }
}
