/*
 * Binds each FiltrateUser to an item_filter_user row: photo, name, price, age, signature,
 * finished-order count, voice length and a sex-styled age badge. Voice playback goes through the
 * RecordUtils singleton, and the rows share state with it through item.isPlaying and the duration
 * text's tag. The first tap on the voice container checks the duration. If the duration is
 * positive, that tap updates the label and animation, fits a play listener on the text and swaps
 * in a play/stop listener. It then clicks the container again after 300 ms. If the duration is not
 * positive, the container is hidden.
 */
package com.syvarix.chatroom.feature.home.adapter

import android.graphics.drawable.AnimationDrawable
import android.support.constraint.ConstraintLayout
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.britetix.androidlib.util.LogUtils
import com.britetix.androidlib.util.ResourceUtils
import com.syvarix.chatroom.R
import com.syvarix.chatroom.feature.home.model.bean.FiltrateUser
import com.syvarix.chatroom.feature.login.model.bean.Sex
import com.syvarix.chatroom.utils.RecordUtils
import com.syvarix.chatroom.widget.AlphaTextView
import com.syvarix.chatroom.widget.ProfilePhotoView

/**
 * @Description  筛选用户列表适配器
 */
class FiltrateUserAdapter(data: MutableList<FiltrateUser>?) : BaseQuickAdapter<FiltrateUser, BaseViewHolder>(R.layout.item_filter_user, data) {

    /**
     * Reassigned on every convert call, so it holds the photo view of whichever row was bound
     * last.
     */
    private lateinit var mProfilePhotoView: ProfilePhotoView

    override fun convert(helper: BaseViewHolder?, item: FiltrateUser?) {

        // BaseQuickAdapter passes nullable arguments. A row with a null holder or item is left as
        // it was.
        if (helper != null && item != null) {
            mProfilePhotoView = helper.getView(R.id.iv_user)
            mProfilePhotoView.loadPhoto(item.headImg, item.headFrameImg)

            helper.setText(R.id.tv_user_name, item.nickName)
            helper.setText(R.id.tv_user_price_time, ResourceUtils.getStringWithArgs(R.string.skill_price_unit_time, item.orderPrice))
            helper.setText(R.id.tv_user_sex_age, item.age.toString())
            helper.setText(R.id.tv_user_sign, item.signature)
            helper.setText(R.id.tv_order_num, ResourceUtils.getStringWithArgs(R.string.skill_finish_order_count_with_unit, item.orderFinishCount))
            // A null duration shows "0秒". Otherwise the suffix is appended to the string, so "15"
            // becomes "15秒".
            if (item.voiceDuration == null) {
                helper.setText(R.id.iv_filtrate_user_describe_voice, "0秒")
            } else {
                helper.setText(R.id.iv_filtrate_user_describe_voice, item.voiceDuration + "秒")
            }


            //语音显示处理
            val voiceView = helper.getView<ConstraintLayout>(R.id.cl_filtrate_voice)
            // Every bind shows the container again. Only the first tap can hide it.
            voiceView.visibility = View.VISIBLE
            val sexAgeTv = helper.getView<AlphaTextView>(R.id.tv_user_sex_age)


            // This listener replaces itself with the play/stop toggle below, so its checks run
            // once per bind.
            voiceView.setOnClickListener {
                LogUtils.log(item.voiceDuration)

                // The duration string is converted with toInt, and null counts as 0. For example,
                // "12" passes, while "0" or null falls to the else branch and hides the container.
                if ((item.voiceDuration?.toInt() ?: 0) > 0) {
                    voiceView.visibility = View.VISIBLE
                    val voiceTv = helper.getView<AlphaTextView>(R.id.iv_filtrate_user_describe_voice)
                    val voiceIv = helper.getView<ImageView>(R.id.iv_filtrate_voice_animator)
                    voiceTv.text = ResourceUtils.getStringWithArgs(R.string.skill_voice_with_unit, item.voiceDuration)

                    // Frame 0 of this animation is the idle frame shown whenever playback is
                    // stopped.
                    val animationDrawable = voiceIv.drawable as AnimationDrawable

                    // isPlaying is set and cleared by the callbacks in setOnVoiceClick. A row
                    // bound again mid-playback therefore shows the running animation.
                    if (item.isPlaying) {
                        animationDrawable.start()
                        voiceTv.text = ResourceUtils.getStringWithArgs(R.string.skill_voice_with_unit, item.voiceDuration)
                    } else {
                        animationDrawable.selectDrawable(0)
                        animationDrawable.stop()
                        voiceTv.text = ResourceUtils.getStringWithArgs(R.string.skill_voice_with_unit, item.voiceDuration)
                    }

                    // The callbacks in setOnVoiceClick read the item back from this tag. When the
                    // view is reused for another row, they see the new item instead of the one
                    // captured when playback began.
                    voiceTv.tag = item

                    setOnVoiceClick(voiceTv, voiceIv, item)


                    // This becomes the container's listener from now on. If the singleton is
                    // playing anything, the tap stops it. Otherwise it plays this item's voice,
                    // shows elapsed time while playing, and restores frame 0 and the full duration
                    // on completion.
                    voiceView.setOnClickListener {
                        val instance = RecordUtils.getInstance()

                        if (instance.isPlaying) {
                            RecordUtils.getInstance().stopRecord(true)
                        } else {
                            val animationDrawable = voiceIv.drawable as AnimationDrawable
                            RecordUtils.getInstance().playRecord(item.voice,
                                    object : RecordUtils.OnPlayListener {
                                        override fun onFailed(msg: String) {
                                            animationDrawable.selectDrawable(0)
                                            animationDrawable.stop()
                                        }

                                        override fun onPlaying(time: Long) {
                                            animationDrawable.start()
                                            voiceTv.text = ResourceUtils.getStringWithArgs(R.string.skill_voice_with_unit, time)
                                        }

                                        override fun onComplete(time: Long) {
                                            animationDrawable.selectDrawable(0)
                                            animationDrawable.stop()
                                            voiceTv.text = ResourceUtils.getStringWithArgs(R.string.skill_voice_with_unit, item.voiceDuration)
                                        }
                                    })
                        }
                    }

                    // Clicking itself 300 ms later runs the new listener, so the first tap that
                    // passes the duration check also starts playback.
                    voiceView.postDelayed({

                        voiceView.performClick()

                    }, 300)

                } else {
                    voiceView.visibility = View.GONE
                }
            }

            // Any value that Sex.isMale rejects, including an unknown one, gets the female badge
            // style.
            if (Sex.isMale(item.sex)) {
                sexAgeTv.setBackgroundResource(R.drawable.sp_corner_male_bg_radius_100)
                sexAgeTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_male, 0, 0, 0)
            } else {
                sexAgeTv.setBackgroundResource(R.drawable.sp_corner_female_bg_radius_100)
                sexAgeTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_female, 0, 0, 0)
            }

        }

    }


    /**
     * When the duration text is tapped, any current playback stops and item.voice plays. The
     * callbacks change the animation and label only through the item held in the tag.
     */
    private fun setOnVoiceClick(voiceTv: TextView, voiceIv: ImageView, item: FiltrateUser) {

        voiceTv.setOnClickListener {

            val instance = RecordUtils.getInstance()

            if (instance.isPlaying) {
                //停止播放
                RecordUtils.getInstance().stopRecord(true)
            }

            // This flag is set before playRecord, so the callbacks find the tagged item already
            // playing when the tag still holds this same item.
            item.isPlaying = true

            RecordUtils.getInstance().playRecord(item.voice,
                    object : RecordUtils.OnPlayListener {
                        override fun onFailed(msg: String) {
                            var itemSave = voiceTv.tag as FiltrateUser

                            // The check uses the tag, not the captured item. If the view now shows
                            // a different item that is not playing, its label and animation are
                            // left alone.
                            if (itemSave.isPlaying) {
                                val animationDrawable = voiceIv.drawable as AnimationDrawable
                                animationDrawable.selectDrawable(0)
                                animationDrawable.stop()

                                voiceTv.text = ResourceUtils.getStringWithArgs(R.string.skill_voice_with_unit, itemSave.voiceDuration)
                            }

                            // The flag is cleared on the captured item regardless, so a later bind
                            // of this user shows it stopped.
                            item.isPlaying = false
                        }

                        override fun onPlaying(time: Long) {
                            var itemSave = voiceTv.tag as FiltrateUser

                            if (itemSave.isPlaying) {
                                val animationDrawable = voiceIv.drawable as AnimationDrawable
                                animationDrawable.start()
                                voiceTv.text = ResourceUtils.getStringWithArgs(R.string.skill_voice_with_unit, time)
                            } else {
                                // The tagged item is not playing, for example because the view was
                                // reused for another user. The view is held at frame 0 with the
                                // full duration instead of ticking elapsed time.
                                val animationDrawable = voiceIv.drawable as AnimationDrawable
                                animationDrawable.selectDrawable(0)
                                animationDrawable.stop()
                                voiceTv.text = ResourceUtils.getStringWithArgs(R.string.skill_voice_with_unit, itemSave.voiceDuration)
                            }
                        }

                        override fun onComplete(time: Long) {

                            //原始引用
                            var itemSave = voiceTv.tag as FiltrateUser

                            if (itemSave.isPlaying) {
                                val animationDrawable = voiceIv.drawable as AnimationDrawable
                                animationDrawable.selectDrawable(0)
                                animationDrawable.stop()
                                voiceTv.text = ResourceUtils.getStringWithArgs(R.string.skill_voice_with_unit, itemSave.voiceDuration)
                            }
                            // Playback is finished, so the captured item is marked stopped. A
                            // later bind or playback check then treats it as idle.
                            item.isPlaying = false
                        }
                    })
        }
    }
}
