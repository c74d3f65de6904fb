/*
 * Drives the voice recorder's UI in PostNewSkillFragment from RecordUtils callbacks. onRecord
 * writes each elapsed time into the shared recordingTime ref and shows it while recording, and
 * onFailed reads that ref to choose its message. A recording under 5 resets the record controls
 * and shows a too-short toast, while a longer one is kept and passed on to the fragment.
 */
package com.syvarix.chatroom.feature.mine.skill.view

import android.view.View
import com.britetix.androidlib.util.ResourceUtils
import com.britetix.androidlib.util.toast.ToastHelper
import com.syvarix.chatroom.R
import com.syvarix.chatroom.utils.RecordUtils
import kotlin.jvm.internal.Ref

class RecordListener(private val fragment: PostNewSkillFragment,
                     private val recordingTime: Ref.LongRef) : RecordUtils.OnRecordListener {
    override fun onSuccess(filePath: String?, recordTime: Long) {
        fragment.activity?.runOnUiThread {
            fragment.mRecordingTimeTv.text = ""
            // This is the same limit of 5 that onFailed uses, but checked against the reported
            // recordTime: 4 resets the view, 5 keeps the file.
            if (recordTime < 5) {
                fragment.mRecordedTimeTv.text = ""
                fragment.mRecordIv.setImageResource(R.drawable.icon_apply_skill_record)
                fragment.mRecordHintTv.text = ResourceUtils.getString(R.string.skill_play_record_hint)
                ToastHelper.showToast("录音时间过短！录音时间不能低于5秒")
            } else {
                fragment.mRecordFilePath = filePath
                fragment.mParam["voiceDuration"] = recordTime
                fragment.mRecordedTimeTv.text = ResourceUtils.getStringWithArgs(R.string.second_with_argument,
                        recordTime)
                fragment.mDeleteRecordIv.visibility = View.VISIBLE
                // The file is passed under mRecordIv's id, the id that DecodeResultUploadListener
                // maps to mParam["voice"], with zero or null for the other arguments.
                fragment.onDecodeResult(fragment.mRecordIv.id, 0, null, filePath, 0L, 0L)
            }
        }
    }

    override fun onFailed(msg: String?) {
        // recordingTime holds the last time that onRecord reported, so a failure after a short
        // take shows the too-short message instead of msg.
        if (recordingTime.element < 5) {
            ToastHelper.showToast("录音时间过短！录音时间不能低于5秒")
        } else {
            ToastHelper.showToast(msg)
        }
        fragment.mRecordedTimeTv.text = ""
        fragment.mRecordingTimeTv.text = ""
        fragment.mRecordIv.setImageResource(R.drawable.icon_apply_skill_record)
        fragment.mRecordHintTv.text = ResourceUtils.getString(R.string.skill_play_record_hint)
    }

    override fun onRecord(time: Long, amplitude: Int) {
        recordingTime.element = time
        fragment.activity?.runOnUiThread {
            if (RecordUtils.getInstance().isRecording) {
                fragment.mRecordingTimeTv.text =
                        ResourceUtils.getStringWithArgs(
                                R.string.skill_recording_text,
                                time)
            } else {
                fragment.mRecordingTimeTv.text = ""
            }

        }
    }

}
