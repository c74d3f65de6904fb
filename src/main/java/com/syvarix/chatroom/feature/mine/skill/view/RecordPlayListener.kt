/*
 * Mirrors voice playback in the fragment's mRecordingTimeTv on the UI thread: each onPlaying time
 * is formatted with skill_playing_text, and the text is cleared when playback completes or fails.
 */
package com.syvarix.chatroom.feature.mine.skill.view

import com.britetix.androidlib.util.ResourceUtils
import com.syvarix.chatroom.R
import com.syvarix.chatroom.utils.RecordUtils

class RecordPlayListener(private val fragment: PostNewSkillFragment) : RecordUtils.OnPlayListener {
    override fun onFailed(msg: String?) {
        fragment.activity?.runOnUiThread {
            fragment.mRecordingTimeTv.text = ""
        }
    }

    override fun onPlaying(time: Long) {
        fragment.activity?.runOnUiThread {
            fragment.mRecordingTimeTv.text = ResourceUtils.getStringWithArgs(R.string.skill_playing_text, time)
        }
    }

    override fun onComplete(time: Long) {
        fragment.activity?.runOnUiThread {
            fragment.mRecordingTimeTv.text = ""
        }
    }
}
