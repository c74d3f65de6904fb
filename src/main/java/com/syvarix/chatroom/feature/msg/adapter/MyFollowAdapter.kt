/*
 * Binds each Msg in the follow list to an item_my_follow row and plays its voice clip when the
 * voice label is tapped. convert fills in the nickname, a gender-coloured age badge, the photo, an
 * optional location and, for anchors, a price and a completed-order count. It then restores the
 * voice animation from the item's isPlaying and currentTime, so a reused row shows the right
 * state. setOnVoiceClick stops any clip already playing on the shared RecordUtils instance, marks
 * the item as playing and updates the row from the player's callbacks. Because rows are reused,
 * the voice TextView's tag holds the Msg last bound to it, and each callback reads that Msg before
 * touching the views.
 */
package com.syvarix.chatroom.feature.msg.adapter

import android.graphics.drawable.AnimationDrawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.britetix.androidlib.util.ResourceUtils
import com.britetix.androidlib.util.StringUtils
import com.syvarix.chatroom.R
import com.syvarix.chatroom.feature.msg.model.bean.Msg
import com.syvarix.chatroom.utils.RecordUtils
import com.syvarix.chatroom.widget.ProfilePhotoView

class MyFollowAdapter (data: List<Msg>?): BaseQuickAdapter<Msg, BaseViewHolder>(R.layout.item_my_follow, data) {

    override fun convert(helper: BaseViewHolder?, item: Msg?) {
        // Both arguments are nullable in the base signature; if either is null, the row keeps
        // whatever it showed from its last binding.
        if(helper != null && item != null) {
            helper.addOnClickListener(R.id.main)
            helper.setText(R.id.tv_nick_name, item.nickName)
            item.apply {
                val sexAndAgeTv = helper.getView<TextView>(R.id.tv_sex_with_age)
                if (isMale) {
                    sexAndAgeTv.setBackgroundResource(R.drawable.sp_corner_male_bg_radius_3)
                    sexAndAgeTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_male, 0, 0, 0)
                } else {
                    sexAndAgeTv.setBackgroundResource(R.drawable.sp_corner_female_bg_radius_3)
                    sexAndAgeTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_female, 0, 0, 0)
                }
                // Only the number is shown, e.g. age 23 gives "23", and the icon and background
                // carry the gender.
                sexAndAgeTv.text = "$age"
            }

            val profilePhotoView = helper.getView<ProfilePhotoView>(R.id.iv_profile_photo)
            item.apply {
                profilePhotoView.loadPhoto(headImg, headFrameImg)
            }

            val locationTv = helper.getView<TextView>(R.id.tv_location)
            item.apply {
                // When area is empty the label is set to GONE rather than blanked, so it takes no
                // space in the row.
                if(StringUtils.isNotEmpty(area)) {
                    locationTv.text = area
                    locationTv.visibility = View.VISIBLE
                } else {
                    locationTv.visibility = View.GONE
                }
            }

            val skillPriceTv = helper.getView<TextView>(R.id.tv_price)
            val finishCountTv = helper.getView<TextView>(R.id.tv_deal_count)
            // Price visibility starts as GONE, only anchors switch it to VISIBLE, and it is
            // applied once after the branch.
            var goneSixtyFour = View.GONE
            item.apply {
                if(isAnchor) {
                    goneSixtyFour = View.VISIBLE
                    skillPriceTv.text = ResourceUtils.getStringWithArgs(R.string.skill_price_unit_time,
                        orderPrice)
                    // A count of zero or less hides the label; e.g. 0 shows nothing, while 5 shows
                    // the formatted count.
                    if(orderFinishCount > 0) {
                        finishCountTv.text = ResourceUtils.getStringWithArgs(R.string.skill_finish_order_count_with_unit, orderFinishCount)
                        finishCountTv.visibility = View.VISIBLE
                    } else {
                        finishCountTv.visibility = View.GONE
                    }
                } else {
                    finishCountTv.visibility = View.GONE
                }
                skillPriceTv.visibility = goneSixtyFour
            }

            // The iv_voice image must hold an AnimationDrawable, or the cast below throws.
            val voiceTv = helper.getView<TextView>(R.id.tv_voice)
            val voiceIv = helper.getView<ImageView>(R.id.iv_voice)
            //进行中动画
            val animationDrawable = voiceIv.drawable as AnimationDrawable
            item.apply {
                // While playing, the label shows the elapsed currentTime. Otherwise the animation
                // returns to frame 0 and the label shows the full voiceDuration.
                if (isPlaying) {
                    animationDrawable.start()
                    voiceTv.text = ResourceUtils.getStringWithArgs(R.string.skill_voice_with_unit, currentTime)
                } else {
                    //默认背景
                    animationDrawable.selectDrawable(0)
                    animationDrawable.stop()
                    voiceTv.text = ResourceUtils.getStringWithArgs(R.string.skill_voice_with_unit, voiceDuration)
                }
            }
            // The tag records which Msg this reused TextView currently shows, and the player
            // callbacks check it to decide how to redraw the view.
            voiceTv.tag = item
            item.run { setOnVoiceClick(voiceTv, voiceIv, this) }

            helper.addOnClickListener(R.id.main)
        }
    }

    /**
     * setOnClickListener replaces the listener from any earlier binding, so a tap plays the item
     * captured at the latest binding.
     */
    private fun setOnVoiceClick(voiceTv: TextView, voiceIv: ImageView, item: Msg) {
        voiceTv.setOnClickListener {
            // A clip that is already playing is stopped before the new one starts, so only one
            // clip plays at a time.
            if (RecordUtils.getInstance().isPlaying) {
                RecordUtils.getInstance().stopRecord(true)
            }
            item.isPlaying = true
            RecordUtils.getInstance().playRecord(item.voice, object : RecordUtils.OnPlayListener {
                override fun onComplete(time: Long) {
                    // On completion the view is reset only if the Msg now bound to it is playing;
                    // this item's flag is then cleared.
                    val checkVoiceTv = voiceTv.tag as Msg
                    checkVoiceTv.apply {
                        if (isPlaying) {
                            val animationDrawable = voiceIv.drawable as AnimationDrawable
                            animationDrawable.selectDrawable(0)
                            animationDrawable.stop()
                            voiceTv.text = ResourceUtils.getStringWithArgs(R.string.skill_voice_with_unit, voiceDuration)
                        }
                    }
                    item.isPlaying = false
                }

                override fun onPlaying(time: Long) {
                    // The elapsed time is stored on the item, so convert can show it if the row is
                    // rebound during playback.
                    item.currentTime = time
                    val checkVoiceTv = voiceTv.tag as Msg
                    checkVoiceTv.apply {
                        // If the view now shows an item that is not playing, it is reset to the
                        // idle frame and that item's full duration.
                        if (isPlaying) {
                            val animationDrawable = voiceIv.drawable as AnimationDrawable
                            animationDrawable.start()
                            voiceTv.text = ResourceUtils.getStringWithArgs(R.string.skill_voice_with_unit, time)
                        } else {
                            //默认背景
                            val animationDrawable = voiceIv.drawable as AnimationDrawable
                            animationDrawable.selectDrawable(0)
                            animationDrawable.stop()
                            voiceTv.text = ResourceUtils.getStringWithArgs(R.string.skill_voice_with_unit, voiceDuration)
                        }
                    }
                }

                // A failure is handled like a completion: the view is reset if the bound Msg is
                // playing, then this item's flag is cleared.
                override fun onFailed(msg: String) {
                    val checkVoiceTv = voiceTv.tag as Msg
                    checkVoiceTv.apply {
                        if (isPlaying) {
                            val animationDrawable = voiceIv.drawable as AnimationDrawable
                            animationDrawable.selectDrawable(0)
                            animationDrawable.stop()
                            voiceTv.text = ResourceUtils.getStringWithArgs(R.string.skill_voice_with_unit, voiceDuration)
                        }
                    }
                    item.isPlaying = false
                }
            })
        }
    }
}
