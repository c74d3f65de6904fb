/*
 * Builds a feedback screen where the user picks a category, types a message and attaches photos
 * before posting it. Photos are picked and decoded through PhotoUtil, then each one is uploaded by
 * UploadManager. The upload's response goes into mImageList, while the local path fills the empty
 * slot in the album adapter. mParam is shared state: the radio listener fills its type, and the
 * commit click fills its content and image list before MySettingModel.postRecommend sends it.
 * initData adds to mProfileAlbumData, which onViewInflated creates, so it has to run after
 * onViewInflated.
 */
package com.syvarix.chatroom.feature.mine.setting.widthdraw.withdrawpwd

import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.support.v4.util.ArrayMap
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioGroup
import com.britetix.androidlib.dialog.LoadingDialog
import com.britetix.androidlib.fragment.BaseFragment
import com.britetix.androidlib.net.response.Callback
import com.britetix.androidlib.net.response.ResponseFailure
import com.britetix.androidlib.net.utils.parse.GsonUtil
import com.britetix.androidlib.upload.OnUploadListener
import com.britetix.androidlib.upload.UploadManager
import com.britetix.androidlib.util.ListUtils
import com.britetix.androidlib.util.StringUtils
import com.britetix.androidlib.util.photoutil.IDecodeResultListener
import com.britetix.androidlib.util.photoutil.IPhotoUtil
import com.britetix.androidlib.util.photoutil.PhotoUtil
import com.britetix.androidlib.util.toast.ToastHelper
import com.britetix.androidlib.widget.photopreview.PhotoPreviewInfo
import com.britetix.androidlib.widget.photopreview.PhotoPreviewPanel
import com.syvarix.chatroom.R
import com.syvarix.chatroom.feature.mine.profile.adapter.ProfileAlbumAdapter
import com.syvarix.chatroom.feature.mine.setting.model.MySettingModel
import com.syvarix.chatroom.model.SettingModel
import com.syvarix.chatroom.model.bean.ImageBean
import com.syvarix.chatroom.utils.MapUtils
import com.syvarix.chatroom.widget.CustomEditTextView
import com.syvarix.chatroom.widget.UploadImageView

class FeedBackFragment:BaseFragment(), IDecodeResultListener {
    /**
     * Upload responses in upload order. The delete handler removes entries by adapter position, so
     * the two lists must stay index-aligned.
     */
    val mImageList = ArrayList<String>()
    private lateinit var mProfileAlbumAdapter: ProfileAlbumAdapter
    private lateinit var mRadioGroup: RadioGroup
    private lateinit var mInputView: CustomEditTextView
    private lateinit var mRecyclerView : RecyclerView
    private lateinit var mProfileAlbumData: ArrayList<ImageBean>
    private lateinit var mPreviewPanel : PhotoPreviewPanel
    private lateinit var mPhotoUtil : IPhotoUtil
    /**
     * Request parameters kept across commit attempts, so any key not overwritten or removed on a
     * later commit stays in the map.
     */
    val mParam : ArrayMap<String, Any> = MapUtils.getEmptyMap()

    companion object {
        const val MAX_PHOTO_SIZE = 5

        fun newInstance(): FeedBackFragment {
            return FeedBackFragment()
        }
    }


    override fun setContextView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        SettingModel.getOssToken()
        return inflater.inflate(R.layout.setting_feedback_fragment, container, false)
    }

    override fun onViewInflated(rootView: View) {
        mLoadingDialog = LoadingDialog(context)
        mPreviewPanel = PhotoPreviewPanel(activity)
        mProfileAlbumData = ArrayList()
        mProfileAlbumAdapter = ProfileAlbumAdapter(mProfileAlbumData)
        mInputView = findViewById(R.id.input_feedback)
        mRadioGroup = findViewById(R.id.radioGroup)
        val linearLayoutManager = LinearLayoutManager(context)
        mRecyclerView = rootView.findViewById(R.id.recycleView)
        linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        mRecyclerView.layoutManager = linearLayoutManager
        mRecyclerView.adapter = this.mProfileAlbumAdapter
        // Registers this fragment for both activity results and decode results, so a picked photo
        // comes back through onDecodeResult with cropping off.
        mPhotoUtil = PhotoUtil()
            .setCut(false)
            .setOnActivityResult(this)
            .setOnDecodePhotoResult(this)

        mProfileAlbumAdapter.setOnItemClickListener(object : ProfileAlbumAdapter.OnItemClickListener {
            override fun onItemClick(position: Int, data: ArrayList<String>, view: UploadImageView) {
                // A filled slot opens the preview at the tapped position. An empty slot opens the
                // photo picker, but only when setViewId accepts the view id.
                if (view.isHasImage) {
                    mPreviewPanel.setupPreviewPanel(PhotoPreviewInfo()
                        .setPosition(position)
                        .addPhotoList(data))
                    mPreviewPanel.showPanel()
                } else {
                    if (mPhotoUtil.setViewId(view.id)) {
                        mPhotoUtil.showTakePhotoDialog()
                    }
                }
            }
        }).setDeleteClickListener(object : ProfileAlbumAdapter.OnItemClickListener {
            override fun onItemClick(position: Int, data: ArrayList<String>, view: UploadImageView) {
                // The trailing empty slot has no matching upload. For example, with two uploads,
                // positions 0 and 1 map to mImageList entries and position 2 does not, so only the
                // adapter removal runs for it.
                if (position >= 0 && position < mImageList.size) {
                    mImageList.removeAt(position)
                }
                mProfileAlbumAdapter.remove(position)
                mProfileAlbumAdapter.notifyDataChanged()
            }
        })

        findViewById<View>(R.id.tv_commit).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // An empty message stops the submit and shows a hint, and nothing is sent.
                if (StringUtils.isEmpty(mInputView.getText())) {
                    ToastHelper.showToast(R.string.setting_recommend_input_empty_hint)
                }else{
                    // The upload results are sent as one JSON string. The key is removed when the
                    // list is empty so that a value from an earlier commit is not sent again after
                    // all photos are deleted.
                    if(ListUtils.isNotEmpty(mImageList)){
                        mParam.put("imgListStr", GsonUtil.parse(mImageList))
                    } else {
                        mParam.remove("imgListStr")
                    }
                    mParam.put("content", mInputView.getText())
                    MySettingModel.postRecommend(mParam, object : Callback<Any> {
                        override fun onResponse(response: Any?) {
                            // The fragment may be detached by the time the response arrives. In
                            // that case there is no toast and no back navigation.
                            val mActivity = activity
                            if (mActivity != null) {
                                ToastHelper.showToast("已提交成功，感谢您的反馈!")
                                mActivity.onBackPressed()
                            }
                        }

                        override fun onFailure(response: ResponseFailure?) {
                            ToastHelper.showToast(response!!.msg)
                        }
                    })
                }
            }
        })

        mRadioGroup.setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener{
            override fun onCheckedChanged(group: RadioGroup, checkId: Int) {
                // Any checked id not listed keeps type 0. For example, rb_wallet gives 4 and
                // rb_other gives 6.
                var type = 0
                when(checkId){
                    R.id.rb_room -> type = 1
                    R.id.rb_skill -> type = 2
                    R.id.rb_chat -> type = 3
                    R.id.rb_wallet -> type = 4
                    R.id.rb_invite -> type = 5
                    R.id.rb_other -> type = 6
                }
                mParam.put("type", type)
            }
        })

        // This runs after the listener is attached, so the default selection goes through it and
        // stores type 1 in mParam before any commit.
        mRadioGroup.check(R.id.rb_room)
    }

    override fun initData() {
        // One empty ImageBean acts as the add-photo slot that the click listener turns into a
        // picker.
        mProfileAlbumData.add(ImageBean())
        mProfileAlbumAdapter.notifyDataSetChanged()

    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setStatusBar(true)
    }



    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // PhotoUtil handles the picker result and reports back through onDecodeResult.
        mPhotoUtil.onResult(requestCode, resultCode, data)
    }

    /**
     * Without a file path there is nothing to upload, so the user only gets a failure toast.
     */
    override fun onDecodeResult(viewId: Int, requestCode: Int, bitmap: Bitmap?, filePath: String?, size: Long, duration: Long) {
        if (filePath == null) {
            ToastHelper.showToast(R.string.get_file_failed)
            return
        }
        // The upload callbacks touch views only inside runOnUiThread. If the activity is gone,
        // those updates are skipped.
        UploadManager.getInstance()
            .uploadFile("chatroom-picture", filePath, object : OnUploadListener<String> {
                override fun onStart() {
                    activity?.runOnUiThread { mLoadingDialog.setLoadingTip("正在上传...").show() }
                }

                override fun onProgress(currentSize: Long, totalSize: Long) {
                    // The percentage is computed in float and then truncated. For example, 512 of
                    // 2048 bytes gives 25.0, which is shown as 25%.
                    val progress = currentSize.toFloat() / totalSize * 100
                    val progressInt = progress.toInt()
                    activity?.runOnUiThread { mLoadingDialog.setLoadingTip("正在上传$progressInt%...") }
                }

                override fun onSuccess(response: String?) {
                    activity?.runOnUiThread {
                        mLoadingDialog.dismiss()
                        // The uploaded value, not the local file path, is what later gets posted
                        // as imgListStr.
                        mImageList.add(response!!)
                        // fill the empty placeholder slot with the uploaded file
                        for (image in mProfileAlbumData) {
                            // Every bean with an empty path gets this file. Normally that is only
                            // the single trailing placeholder.
                            if (TextUtils.isEmpty(image.path)) {
                                image.path = filePath
                            }
                        }
                        // This caps the album at five slots. After the fourth photo fills slot
                        // four, a fifth empty slot is added. After the fifth photo, itemCount is
                        // 5, so no new slot appears.
                        if (mProfileAlbumAdapter.itemCount < 5) {
                            mProfileAlbumData.add(ImageBean())
                        }
                        mProfileAlbumAdapter.notifyDataSetChanged()
                        // Scrolls to the last slot, which is the new empty slot unless the limit
                        // has been reached.
                        mRecyclerView.smoothScrollToPosition(mProfileAlbumAdapter.itemCount - 1)
                    }
                }

                // On failure the placeholder stays empty and mImageList is unchanged, so the user
                // can tap the slot again.
                override fun onFailure(errorCode: Int, errorMsg: String?) {
                    activity?.runOnUiThread {
                        mLoadingDialog.dismiss()
                    }
                    ToastHelper.showToast(R.string.upload_failed)
                }

                // A cancelled upload leaves the same state as a failure: the placeholder stays
                // empty and no entry is added.
                override fun onCancel() {
                    activity?.runOnUiThread {
                        mLoadingDialog.dismiss()
                    }
                    ToastHelper.showToast(R.string.upload_cancel)
                }
            })
    }
}
