/*
 * Shows skill items as rows with a photo, level, name, price and a voice button, and plays each
 * item's voice clip through the shared RecordUtils instance. The item's isPlaying flag is the
 * state that binding and playback share. convert reads it to pick the pause or play icon when a
 * row is rebound. The click handler and the playback callbacks set and clear it. A tap on a row
 * first calls stopRecord(true) if RecordUtils reports that something is playing, then starts this
 * item's clip only if this item was not already playing.
 */
package com.syvarix.chatroom.feature.home.adapter

import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.britetix.androidlib.util.ResourceUtils
import com.britetix.androidlib.util.StringUtils
import com.britetix.androidlib.util.imageloader.ImageLoadUtils
import com.syvarix.chatroom.R
import com.syvarix.chatroom.feature.home.model.bean.HomeSkillItemBean
import com.syvarix.chatroom.utils.RecordUtils

class HomeListAdapter(data: List<HomeSkillItemBean>?) : BaseQuickAdapter<HomeSkillItemBean, BaseViewHolder>(R.layout.item_home_skill, data) {
    override fun convert(helper: BaseViewHolder?, item: HomeSkillItemBean?) {
        // The library passes nullable holder and item values, so a row with either one missing is
        // left unbound.
        if (helper != null && item != null) {
            ImageLoadUtils.getInstance().loadCorner(helper.getView<ImageView>(R.id.iv_user_photo), item.userPhoto, R.drawable.icon_default_pic_big)
            // setGone shows the level label when gameLevel is not empty and sets it to GONE
            // otherwise.
            helper.setGone(R.id.tv_level_name, StringUtils.isNotEmpty(item.gameLevel))
            helper.setText(R.id.tv_level_name, item.gameLevel)
            helper.setText(R.id.tv_name, item.userName)
            helper.setText(R.id.tv_price, ResourceUtils.getStringWithArgs(R.string.skill_price_unit_time, item.skillPrice))

            val voiceTv = helper.getView<TextView>(R.id.tv_voice)
            // The listener is set again on every bind because recycled views keep the listener of
            // the item they showed before. This closure captures the current item and its
            // TextView.
            setOnVoiceClick(voiceTv, item)
            // While playing, only the icon is set here, so the countdown text written by onPlaying
            // stays in place.
            if (item.isPlaying) {
                voiceTv.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.icon_home_voice_pause, 0, 0, 0)
            } else {
                voiceTv.text = ResourceUtils.getStringWithArgs(R.string.skill_voice_with_unit, item.voiceDuration)
                voiceTv.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.icon_home_voice_play, 0, 0, 0)
            }
        }
    }


    /**
     * Reads straight from the adapter data, so a position outside the list throws.
     */
    fun getItemBean(position: Int): HomeSkillItemBean {
        return data[position]
    }

    private fun setOnVoiceClick(voiceTv: TextView, item: HomeSkillItemBean) {
        voiceTv.setOnClickListener {
            // The flag is read before anything is stopped, so a second tap on the playing item
            // only stops it and does not start it again.
            val isPlaying = item.isPlaying
            if (RecordUtils.getInstance().isPlaying) {
                RecordUtils.getInstance().stopRecord(true)
            }
            if (!isPlaying) {
                // The flag is set before playback starts, so a rebind in the meantime already
                // shows the pause icon.
                item.isPlaying = true
                RecordUtils.getInstance().playRecord(item.voice, object : RecordUtils.OnPlayListener {
                    // On failure, the flag, the play icon and the full duration text are all
                    // restored.
                    override fun onFailed(msg: String) {
                        item.isPlaying = false
                        voiceTv.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.icon_home_voice_play, 0, 0, 0)
                        voiceTv.text = ResourceUtils.getStringWithArgs(R.string.skill_voice_with_unit, item.voiceDuration)
                    }

                    override fun onPlaying(time: Long) {
                        voiceTv.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.icon_home_voice_pause, 0, 0, 0)
                        // Shows the time remaining. For example, with voiceDuration 10 and time 3
                        // it shows 10 − 3 − 1 = 6.
                        voiceTv.text = ResourceUtils.getStringWithArgs(R.string.skill_voice_with_unit, item.voiceDuration - time - 1)
                    }

                    override fun onComplete(time: Long) {
                        item.isPlaying = false
                        voiceTv.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.icon_home_voice_play, 0, 0, 0)
                        voiceTv.text = ResourceUtils.getStringWithArgs(R.string.skill_voice_with_unit, item.voiceDuration)
                    }
                })
            }
        }
    }
}
