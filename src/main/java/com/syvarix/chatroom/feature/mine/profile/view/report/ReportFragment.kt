/*
 * Builds a report form against a user or a chat room. The reported id and type come in through
 * fragment arguments, and the user picks a reason with radio buttons, may add text and may add up
 * to five uploaded pictures. All request fields collect in the shared mParam map, filled by
 * initData, the radio listener and the commit handler, then go to ProfileModel.postReport. A
 * picture slot tap goes to PhotoUtil, returns through onActivityResult to onDecodeResult, then to
 * UploadManager, whose success stores the returned string in mImageList and appends a fresh empty
 * slot. initData relies on the list and adapter created in onViewInflated.
 */
package com.syvarix.chatroom.feature.mine.profile.view.report

import android.content.Context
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
import com.syvarix.chatroom.feature.mine.profile.model.ProfileModel
import com.syvarix.chatroom.model.SettingModel
import com.syvarix.chatroom.model.bean.ImageBean
import com.syvarix.chatroom.utils.MapUtils
import com.syvarix.chatroom.widget.CustomEditTextView
import com.syvarix.chatroom.widget.UploadImageView

class ReportFragment : BaseFragment(), IDecodeResultListener {
    private lateinit var mPhotoUtil: IPhotoUtil
    private lateinit var mRadioGroup: RadioGroup
    private lateinit var mPreviewPanel: PhotoPreviewPanel

    private lateinit var mInputView: CustomEditTextView

    lateinit var mRecyclerView: RecyclerView
    /**
     * Album slots given to the adapter; a filled slot carries a local file path, and a slot with
     * no path stands for the next picture to add.
     */
    lateinit var mProfileAlbumData: ArrayList<com.syvarix.chatroom.model.bean.ImageBean>
    lateinit var mProfileAlbumAdapter: com.syvarix.chatroom.feature.mine.profile.adapter.ProfileAlbumAdapter

    /**
     * Request body for postReport, with keys type, objId and reason, and optionally imgListStr and
     * content.
     */
    val mParam: ArrayMap<String, Any> = MapUtils.getEmptyMap()
    /**
     * Default equals REPORT_TYPE_USER and is replaced by the "INT" argument in initData.
     */
    private var mReportType: Int = 2
    private var mReportedId: Long = 0

    companion object {
        const val REPORT_TYPE_USER = 2
        const val REPORT_TYPE_ROOM = 1

        /**
         * Caps the album: after an upload, a new empty slot is appended only while the adapter
         * holds fewer items than this.
         */
        const val MAX_PHOTO_SIZE = 5
        //REPORT_TYPE = 1聊天室 2用户
        fun newInstance(reportedId: Long, reportType: Int): ReportFragment {
            // initData reads these two keys back, "INT" for the type and "LONG" for the reported
            // id.
            val fragment = ReportFragment()
            val bundle = Bundle()
            bundle.putInt("INT", reportType)
            bundle.putLong("LONG", reportedId)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun setContextView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Requested as the view is built, ahead of any upload the form starts.
        SettingModel.getOssToken()
        return inflater.inflate(R.layout.profile_report_fragment, container, false)
    }

    override fun onViewInflated(rootView: View) {
        mLoadingDialog = LoadingDialog(context)
        mPreviewPanel = PhotoPreviewPanel(activity as Context)
        mProfileAlbumData = ArrayList<ImageBean>()
        mProfileAlbumAdapter= ProfileAlbumAdapter(mProfileAlbumData)
        mInputView=findViewById(R.id.input_report)
        mRadioGroup=findViewById(R.id.radioGroup)
        mRecyclerView = rootView.findViewById<RecyclerView>(R.id.recycleView)
        var linearLayoutManager=LinearLayoutManager(context)
        // Horizontal, so the picture slots sit in one row.
        linearLayoutManager.orientation=LinearLayoutManager.HORIZONTAL
        mRecyclerView.layoutManager=linearLayoutManager
        mRecyclerView.adapter=mProfileAlbumAdapter
        // Cropping is off, and this fragment receives the decoded picture through onDecodeResult.
        mPhotoUtil = PhotoUtil()
            .setCut(false)
            .setOnActivityResult(this)
            .setOnDecodePhotoResult(this)
        mProfileAlbumAdapter
            .setOnItemClickListener(object : com.syvarix.chatroom.feature.mine.profile.adapter.ProfileAlbumAdapter.OnItemClickListener {
                override fun onItemClick(position: Int, data: ArrayList<String>, view: UploadImageView) {
                    // A filled slot opens the preview at its own position; an empty slot starts
                    // picking a photo, but only when setViewId accepts the view's id.
                    if (view.isHasImage) {
                        mPreviewPanel.setupPreviewPanel(
                            PhotoPreviewInfo()
                                .setPosition(position)
                                .addPhotoList(data)
                        );mPreviewPanel.showPanel()
                    }else if (mPhotoUtil.setViewId(view.id)) {
                        mPhotoUtil.showTakePhotoDialog()
                    }
                }
            })
            .setDeleteClickListener(object : com.syvarix.chatroom.feature.mine.profile.adapter.ProfileAlbumAdapter.OnItemClickListener {
                override fun onItemClick(position: Int, data: ArrayList<String>, view: UploadImageView) {
                    // mImageList holds one upload result per filled slot in the same order, so a
                    // position past its end is the empty slot, which has no entry to remove.
                    if (position < mImageList.size) {
                        mImageList.removeAt(position)
                    }
                    mProfileAlbumAdapter.remove(position)
                    mProfileAlbumAdapter.notifyDataChanged()

                }
            })
        findViewById<View>(R.id.tv_commit).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // A value is always present here, because the group is checked at the end of
                // onViewInflated.
                val reason = mParam["reason"] as Int
                // Reason 5 requires both at least one uploaded picture and non-empty text; the
                // other reasons may be sent without either.
                if (reason == 5 && ( ListUtils.isNullOrEmpty(mImageList) || StringUtils.isEmpty(mInputView.getText()))) {
                    ToastHelper.showToast(R.string.profile_report_input_hint)
                } else {
                    //拼接图片

                    if (ListUtils.isNotEmpty(mImageList)) {
                        // Upload results are sent as one string, serialized by GsonUtil, under
                        // imgListStr.
                        mParam.put("imgListStr", GsonUtil.parse(mImageList))
                    }
                    if (StringUtils.isNotEmpty(mInputView.getText())) {
                        mParam.put("content", mInputView.getText())
                    }
                    ProfileModel.postReport(mParam, object : Callback<Any> {
                        override fun onFailure(response: ResponseFailure?) {
                            ToastHelper.showToast(response!!.msg)
                        }
                        override fun onResponse(response: Any?) {
                            // The fragment may have been detached while the request ran; in that
                            // case the toast and back navigation are skipped.
                            if (activity != null) {
                                ToastHelper.showToast(R.string.commit_success)
                                activity!!.onBackPressed()
                            }
                        }
                    })
                }
            }
        })
        mRadioGroup.setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener{
            override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
                // An id outside the five buttons leaves reason at 0.
                var reason=0
                when(checkedId){
                    R.id.rb_cheat -> { reason=1 }
                    R.id.rb_insult -> {reason=2}
                    R.id.rb_sexy -> {reason=3}
                    R.id.rb_advertisement->{reason=4}
                    R.id.rb_other->{reason=5}
                }
                mParam.put("reason", reason)
            }
        })
        // Checking this button runs the listener above, so reason starts at 1 before any commit.
        mRadioGroup.check(R.id.rb_cheat)
    }
    override fun initData() {
        val arguments = getArguments()
        // Without arguments, type and objId are never put and no empty slot is added, so the album
        // has nothing to tap.
        if (arguments != null) {
            mReportedId =arguments.getLong("LONG")
            mReportType = arguments.getInt("INT")
            mParam.put("type", mReportType)
            mParam.put("objId", mReportedId)
            // The first empty slot, the one the user taps to add a picture.
            mProfileAlbumData.add(ImageBean())
            mProfileAlbumAdapter.notifyDataSetChanged()
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setStatusBar(true)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // PhotoUtil turns the camera or gallery result into a decoded picture and reports it
        // through onDecodeResult.
        mPhotoUtil.onResult(requestCode, resultCode, data)
    }

    /**
     * Upload result strings in upload order; they are sent as imgListStr and trimmed by the delete
     * listener.
     */
    val mImageList = ArrayList<String>()
    override fun onDecodeResult(viewId: Int, requestCode: Int, bitmap: Bitmap?, filePath: String?, size: Long, duration: Long) {
        // Without a local path there is nothing to upload, so only a toast is shown.
        if (filePath == null) {
            ToastHelper.showToast(R.string.get_file_failed)
            return
        }
        UploadManager.getInstance().uploadFile("chatroom-picture", filePath, object : OnUploadListener<String> {
            override fun onStart() {
                // Dialog updates are posted through runOnUiThread; once the fragment is detached,
                // activity is null and the update is skipped.
                activity?.runOnUiThread(Runnable {
                    mLoadingDialog.setLoadingTip("正在上传...").show()
                })
            }
            override fun onProgress(currentSize: Long, totalSize: Long) {
                // The percentage comes from the byte counts, e.g. 256 of 1024 bytes gives 0.25 ×
                // 100 = 25.
                val progress = (currentSize / totalSize.toFloat() * 100).toInt()
                activity?.runOnUiThread(Runnable {
                    mLoadingDialog.setLoadingTip("正在上传" + progress + "%...")
                })
            }
            override fun onSuccess(response: String?) {
                activity?.runOnUiThread(Runnable {
                    mLoadingDialog.dismiss()
                    // The result string is kept for submission, while the local filePath below is
                    // what the slot keeps.
                    mImageList.add(response!!)
                    // Fills every slot whose path is null or empty, which is the trailing empty
                    // slot the user tapped.
                    mProfileAlbumData.forEach{
                        if (TextUtils.isEmpty(it.path)) {
                            it.path = filePath
                        }
                    }
                    // For example, after the fourth picture the count is 4, so a fifth empty slot
                    // is added; after the fifth picture all five slots are filled and the count is
                    // 5, so the row stops growing.
                    if (mProfileAlbumAdapter.getItemCount() < MAX_PHOTO_SIZE) {
                        mProfileAlbumData.add(ImageBean())
                    }
                    mProfileAlbumAdapter.notifyDataSetChanged()
                    // Scrolls to the last item, which is the new empty slot while the cap has not
                    // been reached.
                    mRecyclerView.smoothScrollToPosition(mProfileAlbumAdapter.itemCount - 1)
                })
            }

            override fun onFailure(errorCode: Int, errorMsg: String?) {
                // Only closing the dialog is posted to the UI thread; the toast is shown from the
                // callback directly.
                activity?.runOnUiThread(Runnable { mLoadingDialog.dismiss() })
                ToastHelper.showToast(R.string.upload_failed)
            }

            override fun onCancel() {
                activity?.runOnUiThread(Runnable { mLoadingDialog.dismiss() })
                ToastHelper.showToast(R.string.upload_cancel)
            }
        })
    }
}
