/*
 * Reports one file upload's progress and result to PostNewSkillFragment. Every UI change is posted
 * to the UI thread through the fragment's activity, and is skipped when there is no activity. The
 * loading dialog is shown in onStart, its tip is updated in onProgress, and it is dismissed when
 * the upload ends. onSuccess uses viewId, the id of the view that started the upload, to decide
 * where the returned string goes.
 */
package com.syvarix.chatroom.feature.mine.skill.view

import android.text.TextUtils
import com.britetix.androidlib.net.utils.parse.GsonUtil
import com.britetix.androidlib.upload.OnUploadListener
import com.britetix.androidlib.util.toast.ToastHelper
import com.syvarix.chatroom.R
import com.syvarix.chatroom.model.bean.ImageBean

class DecodeResultUploadListener(private val fragment: PostNewSkillFragment,
                                 private val viewId: Int,
                                 private val filePath: String) : OnUploadListener<String> {
    override fun onStart() {
        fragment.activity?.runOnUiThread {
            fragment.mLoadingDialog.apply {
                setLoadingTip("正在上传...").show()
            }
        }
    }

    override fun onProgress(currentSize: Long, totalSize: Long) {
        // Float division keeps the fraction: 512 of 2048 bytes gives 0.25 * 100 = 25, where Long
        // division would give 0 until the end.
        val progress = (currentSize.toFloat() / totalSize * 100).toInt()
        fragment.activity?.runOnUiThread {
            fragment.mLoadingDialog.apply {
                setLoadingTip("正在上传${progress}%...")
            }
        }
    }

    override fun onSuccess(response: String?) {
        fragment.activity?.runOnUiThread {
            // viewId is compared with the fragment's view ids in order, and any id that matches
            // none of the four falls through to the album branch.
            when (viewId) {
                fragment.mRecordIv.id -> {
                    fragment.mParam["voice"] = response
                    ToastHelper.showToast(R.string.upload_success)
                    fragment.mLoadingDialog.dismiss()
                }
                fragment.mProfilePhotoIv.id -> {//头像
                    fragment.mPresenter.onUpdateProfilePhoto(response!!)
                }
                fragment.mProfileVideoIv.id -> {//展示视频
                    if (response != null) {
                        val videoListStr = mutableListOf<String>()
                        videoListStr.add(response)
                        fragment.mParam["videoListStr"] = GsonUtil.parse(videoListStr)
                        fragment.mProfileVideoIv.setTag(response)
                        ToastHelper.showToast(R.string.upload_success)
                    } else {
                        fragment.mProfileVideoIv.clear()
                        ToastHelper.showToast(R.string.upload_failed)
                    }
                    fragment.mLoadingDialog.dismiss()
                }
                fragment.mSkillCoverIv.id -> {//技能封面
                    fragment.mParam["skillCoverImg"] = response
                    ToastHelper.showToast(R.string.upload_success)
                    fragment.mLoadingDialog.dismiss()
                }
                else -> {//个人相册
                    fragment.mAlbumSrcList.add(response!!)
                    // Every album entry whose path is empty, such as a blank placeholder, gets
                    // this upload's local filePath.
                    fragment.mProfileAlbumData.forEach {
                        if (TextUtils.isEmpty(it.path)) {
                            it.path = filePath
                        }
                    }
                    // A new blank ImageBean is appended only while the adapter reports fewer than
                    // 3 items, counted before the append: with 2 items one is added, with 3 none.
                    if (fragment.mProfileAlbumAdapter.itemCount < 3) {
                        fragment.mProfileAlbumData.add(ImageBean())
                    }
                    fragment.mProfileAlbumAdapter.notifyDataSetChanged()
                    ToastHelper.showToast(R.string.upload_success)
                    fragment.mLoadingDialog.dismiss()
                }
            }
        }

    }

    override fun onFailure(errorCode: Int, errorMsg: String?) {
        fragment.activity?.runOnUiThread {
            fragment.mLoadingDialog.dismiss()
        }
        ToastHelper.showToast(R.string.upload_failed)
    }

    override fun onCancel() {
        fragment.activity?.runOnUiThread {
            fragment.mLoadingDialog.dismiss()
        }
        ToastHelper.showToast(R.string.upload_cancel)
    }
}
