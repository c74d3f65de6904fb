/*
 * Runs the profile-editing screen: it shows the current user's avatar, one video, an album of
 * photo slots and text items (nickname, constellation with age, hobby, job, signature, location),
 * and sends each tap to a preview, a capture dialog, a sub-fragment or the city picker. Picked
 * media goes from onActivityResult into PhotoUtil, comes back through onDecodeResult tagged with
 * the requesting view's id, is uploaded through UploadManager, and on upload success is handed to
 * the presenter. The presenter answers through the IView callbacks, which change the views and the
 * album list. That list is shared with ProfileAlbumAdapter, and an ImageBean with an empty path
 * stands for the add slot. onViewInflated must run before onShow, initData or any click handling,
 * because they all use lateinit views set there.
 */
package com.syvarix.chatroom.feature.mine.profile.view.edit

import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.britetix.androidlib.dialog.LoadingDialog
import com.britetix.androidlib.eventbus.Event
import com.britetix.androidlib.fragment.BaseFragment
import com.britetix.androidlib.fragment.SupportFragmentManager
import com.britetix.androidlib.listener.OnDebounceClickListener
import com.britetix.androidlib.upload.OnUploadListener
import com.britetix.androidlib.upload.UploadManager
import com.britetix.androidlib.util.ListUtils
import com.britetix.androidlib.util.ResourceUtils
import com.britetix.androidlib.util.photoutil.IDecodeResultListener
import com.britetix.androidlib.util.photoutil.IPhotoUtil
import com.britetix.androidlib.util.photoutil.PhotoUtil
import com.britetix.androidlib.util.toast.ToastHelper
import com.britetix.androidlib.widget.photopreview.PhotoPreviewInfo
import com.britetix.androidlib.widget.photopreview.PhotoPreviewPanel
import com.syvarix.chatroom.R
import com.syvarix.chatroom.feature.login.model.bean.UserInfo
import com.syvarix.chatroom.feature.mine.profile.ProfileEditContract
import com.syvarix.chatroom.feature.mine.profile.adapter.ProfileAlbumAdapter
import com.syvarix.chatroom.feature.mine.profile.presenter.ProfileEditPresenter
import com.syvarix.chatroom.feature.mine.profile.view.ProfileActivity
import com.syvarix.chatroom.feature.player.VideoPlayerManger
import com.syvarix.chatroom.model.SettingModel
import com.syvarix.chatroom.model.bean.ImageBean
import com.syvarix.chatroom.model.bean.ProfileImageBean
import com.syvarix.chatroom.widget.MyCityPicker.bean.CityBean
import com.syvarix.chatroom.widget.UploadImageView
import com.syvarix.chatroom.widget.custominputview.CustomInputView

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Implements IDecodeResultListener to receive picked or captured media, ProfileEditContract.IView
 * for presenter callbacks, and View.OnClickListener as the single handler for every tappable item,
 * which onClick tells apart by view id.
 */
class ProfileEditFragment : BaseFragment(), IDecodeResultListener, ProfileEditContract.IView, View.OnClickListener {
    companion object {
        /**
         * 相册照片最大上传数量
         */
        const val MAX_PHOTO_SIZE = 3

        /**
         * 录制视频时长限制
         */
        const val EXTRA_DURATION_LIMIT = 15 * 1000

        /**
         * Takes no arguments, so every instance starts from the same state and reads the user from
         * UserInfo.
         */
        fun newInstance(): ProfileEditFragment {
            return ProfileEditFragment()
        }
    }

    /**
     * The same list instance is passed to ProfileAlbumAdapter, so the album only changes on screen
     * after it is mutated here and a notify call follows.
     */
    private lateinit var mProfileAlbumData: ArrayList<ImageBean>

    private lateinit var mProfileAlbumAdapter: ProfileAlbumAdapter

    /**
     * Created in onViewInflated; touching it before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mPresenter: ProfileEditContract.IPresenter

    private lateinit var mUserIdInput: CustomInputView

    private lateinit var mUserAgeInput: CustomInputView

    private lateinit var mUserHobbyInput: CustomInputView

    private lateinit var mUserJobInput: CustomInputView

    /**
     * Its view id is compared in onDecodeResult and in the upload success callback to route the
     * file as the avatar.
     */
    lateinit var mProfilePhotoIv: UploadImageView

    /**
     * Its view id selects the video bucket and the presenter's video call when a decoded file
     * comes back.
     */
    lateinit var mProfileVideoIv: UploadImageView

    private lateinit var mNickNameInput: CustomInputView

    private lateinit var mSignatureInput: CustomInputView

    private lateinit var mLocationInput: CustomInputView

    /**
     * setViewId records which view asked for media, so the later decode callback can be routed by
     * that id.
     */
    private lateinit var mPhotoUtil: IPhotoUtil

    private lateinit var mPreviewPanel: PhotoPreviewPanel

    /**
     * Read once when the fragment is constructed, and read again in onShow only when isResume is
     * true.
     */
    private var mUserInfo = UserInfo.getUserInfo()

    override fun onShow(isResume: Boolean) {
        if (isResume) {
            // Re-reading on resume picks up values saved to UserInfo elsewhere, for example by the
            // sub-fragments started from onClick.
            mUserInfo = UserInfo.getUserInfo()
        }
        // The format arguments are passed as constellation first, then age.
        val ageText =
                ResourceUtils.getStringWithArgs(R.string.profile_constellation_with_age_with_argument,
                        mUserInfo.constellation, mUserInfo.age)
        mUserAgeInput.setItemMoreInfoTvText(ageText)
        mNickNameInput.setItemMoreInfoTvText(mUserInfo.nickName)
        // TextUtils.isEmpty treats null as empty, so a missing signature shows the prompt text
        // instead of a blank.
        mSignatureInput.setItemMoreInfoTvText(if (TextUtils.isEmpty(mUserInfo.getSignature())) "填写个性签名" else mUserInfo.getSignature())
        mUserHobbyInput.setItemMoreInfoTvText(if (TextUtils.isEmpty(mUserInfo.getHobby())) "选择兴趣" else mUserInfo.getHobby())
        mUserJobInput.setItemMoreInfoTvText(if (TextUtils.isEmpty(mUserInfo.getJob())) "选择职业" else mUserInfo.getJob())
        mLocationInput.setItemMoreInfoTvText(if (TextUtils.isEmpty(mUserInfo.getMyLocation())) "选择地区" else mUserInfo.getMyLocation())
    }

    /**
     * The OSS token request is issued every time the view is created, before any upload on this
     * screen can start.
     */
    override fun setContextView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // 请求OSSToken
        SettingModel.getOssToken()
        return inflater.inflate(R.layout.profile_edit_fragment, container, false)
    }

    override fun onViewInflated(rootView: View) {
        this.mProfilePhotoIv = rootView.findViewById(R.id.iv_take_photo)
        this.mProfileVideoIv = rootView.findViewById(R.id.iv_take_video)
        this.mNickNameInput = rootView.findViewById(R.id.item_nick_name)
        this.mUserIdInput = rootView.findViewById(R.id.item_user_id)
        this.mUserAgeInput = rootView.findViewById(R.id.item_constellation)
        this.mUserHobbyInput = rootView.findViewById(R.id.item_hobby)
        this.mUserJobInput = rootView.findViewById(R.id.item_job)
        this.mSignatureInput = rootView.findViewById(R.id.item_signature)
        this.mLocationInput = rootView.findViewById(R.id.item_location)
        // Each listener set here is this fragment, so a new clickable item also needs a branch in
        // onClick.
        this.mProfilePhotoIv.setOnClickListener(this)
        this.mProfileVideoIv.setOnClickListener(this)
        this.mNickNameInput.setOnClickListener(this)
        this.mUserAgeInput.setOnClickListener(this)
        this.mUserHobbyInput.setOnClickListener(this)
        this.mUserJobInput.setOnClickListener(this)
        this.mSignatureInput.setOnClickListener(this)
        this.mLocationInput.setOnClickListener(this)
        this.mPreviewPanel = PhotoPreviewPanel(activity)
        this.mLoadingDialog = LoadingDialog(context)
        this.mPresenter = ProfileEditPresenter(this)
        this.mProfileAlbumData = ArrayList()
        this.mProfileAlbumAdapter = ProfileAlbumAdapter(mProfileAlbumData)
        val layoutManager = LinearLayoutManager(context)
        val recyclerView = rootView.findViewById<RecyclerView>(R.id.recycleView)
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = this.mProfileAlbumAdapter
        // The same PhotoUtil serves the avatar, the video and every album slot; the result and
        // decode callbacks both point back to this fragment.
        this.mPhotoUtil = PhotoUtil().setCut(true).setOnActivityResult(this).setOnDecodePhotoResult(this)
        // Tapping delete on the video only asks the presenter; the view is cleared later, in
        // onDeleteProfileVideoSuccess.
        this.mProfileVideoIv.setOnDeleteClickListener(object : OnDebounceClickListener() {
            override fun handleClickEvent(v: View?) {
                mPresenter.onDeleteProfileVideo()
            }
        })
        this.mProfileAlbumAdapter.setOnItemClickListener(object : ProfileAlbumAdapter.OnItemClickListener {
            // A filled slot opens the preview at the tapped position over the whole data list; an
            // empty slot opens the photo dialog only if setViewId returns true for that slot's id.
            override fun onItemClick(position: Int, data: ArrayList<String>, view: UploadImageView) {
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
        })
        // Only sends the position and the bean's id and path to the presenter; the item stays in
        // the list until onDeleteProfileAlbumSuccess removes it.
        this.mProfileAlbumAdapter.setDeleteClickListener(object : ProfileAlbumAdapter.OnItemClickListener {
            override fun onItemClick(position: Int, data: ArrayList<String>, view: UploadImageView) {
                mPresenter.onDeleteAlbumPhoto(position, view.imageBean.id, view.imageBean.path)
            }
        })
    }

    override fun onClick(v: View?) {
        // v!! throws if the click arrives with a null view.
        when (v!!.id) {
            R.id.iv_take_photo -> {
                // With an avatar present the tap previews that single image; otherwise it opens
                // the photo dialog for the avatar's id.
                if (mProfilePhotoIv.isHasImage) {
                    mPreviewPanel.setupPreviewPanel(PhotoPreviewInfo()
                            .addPhoto(mProfilePhotoIv.imageBean.path))
                    mPreviewPanel.showPanel()
                } else {
                    if (mPhotoUtil.setViewId(mProfilePhotoIv.id)) {
                        mPhotoUtil.showTakePhotoDialog()
                    }
                }
            }
            R.id.iv_take_video -> {
                // An existing video is played from its stored path; without one, the video dialog
                // is offered instead of the photo dialog.
                if (mProfileVideoIv.isHasImage) {
                    VideoPlayerManger.startPlayVideo(context!!, mProfileVideoIv.imageBean.path)
                } else {
                    if (mPhotoUtil.setViewId(mProfileVideoIv.id)) {
                        mPhotoUtil.showTakeVideoDialog()
                    }
                }
            }
            R.id.item_nick_name -> {
                val fragment = ProfileEditDataFragment.newInstance()
                val bundle = Bundle()
                // Nickname and signature share ProfileEditDataFragment; this int under the
                // "ProfileEditDataFragment" key tells them apart, 1 here and 2 for the signature.
                bundle.putInt("ProfileEditDataFragment", 1)
                fragment.arguments = bundle
                // The sub-fragment is pushed into R.id.container of the host activity, and
                // activity!! throws if the fragment is detached.
                SupportFragmentManager.Builder(activity!!).setFragment(fragment).setContainerViewId(R.id.container).build().startFragment(true)
            }
            R.id.item_constellation -> {
                SupportFragmentManager.Builder(activity!!).setFragment(ProfileEditAgeFragment.newInstance()).setContainerViewId(R.id.container).build().startFragment(true)
            }
            R.id.item_hobby -> {
                SupportFragmentManager.Builder(activity!!).setFragment(ProfileEditHobbyFragment.newInstance()).setContainerViewId(R.id.container).build().startFragment(true)
            }
            R.id.item_job -> {
                SupportFragmentManager.Builder(activity!!).setFragment(ProfileEditJobFragment.newInstance()).setContainerViewId(R.id.container).build().startFragment(true)
            }
            R.id.item_location -> {
                (activity!! as ProfileActivity).showCityPicker()
            }
            R.id.item_signature -> {
                val fragment = ProfileEditDataFragment.newInstance()
                val bundle = Bundle()
                bundle.putInt("ProfileEditDataFragment", 2)
                fragment.arguments = bundle
                SupportFragmentManager.Builder(activity!!).setFragment(fragment).setContainerViewId(R.id.container).build().startFragment(true)
            }
            else -> {

            }
        }
    }

    /**
     * 添加相册照片成功
     * @param bean
     */
    override fun onAddAlbumSuccess(bean: ProfileImageBean) {
        // 赋值Holder数据
        for (data in mProfileAlbumData) {
            // Every entry with an empty path takes the new id and path. With [A, empty], the empty
            // slot becomes B, giving [A, B].
            if (TextUtils.isEmpty(data.path)) {
                data.id = bean.id
                data.path = bean.path
            }
        }
        // 结束上传后重新添加新的Holder数据
        if (mProfileAlbumAdapter.itemCount < MAX_PHOTO_SIZE) {
            // Appends a fresh add slot while below MAX_PHOTO_SIZE. If itemCount equals the list
            // size, [A, B] is 2 < 3, so a slot is added; [A, B, C] is 3, so no slot is added.
            mProfileAlbumData.add(ImageBean())
        }
        // 刷新集合视图
        mProfileAlbumAdapter.notifyDataSetChanged()
    }

    /**
     * 删除相册照片成功
     * @param position
     */
    override fun onDeleteProfileAlbumSuccess(position: Int) {
        // 从集合中删除指定第几个元素
        mProfileAlbumAdapter.remove(position)
        // 刷新数据
        mProfileAlbumAdapter.notifyDataChanged()
    }

    /**
     * 删除视频成功
     */
    override fun onDeleteProfileVideoSuccess() {
        // 成功移除视频后便清除列表中控件保存该图片的Bean状态
        mProfileVideoIv.clear()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Status-bar setup waits until the activity exists.
        this.setStatusBar(true)
    }

    override fun initData() {
        // The avatar is loaded from the stored profile image path without any null check on
        // profileImage.
        mProfilePhotoIv.updateData(mUserInfo.profileImage.path, true)
        if (mUserInfo.userName != null) {
            mUserIdInput.setItemMoreInfoTvText(mUserInfo.userName!!)
        }
        // Only the first entry of videoList is shown, even when the list holds more.
        if (ListUtils.isNotEmpty(mUserInfo.videoList)) {
            mProfileVideoIv.updateVideoData(mUserInfo.videoList!![0])
        }
        // Clearing first keeps repeated initData calls from duplicating album entries.
        mProfileAlbumData.clear()
        if (ListUtils.isNotEmpty(mUserInfo.albumList)) {
            mProfileAlbumData.addAll(mUserInfo.albumList!!)
            mProfileAlbumAdapter.notifyDataChanged()
        } else {
            // With no album photos, one empty ImageBean is added so the adapter has a slot to tap
            // for adding.
            mProfileAlbumData.add(ImageBean())
        }
        mProfileAlbumAdapter.notifyDataSetChanged()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Every activity result is forwarded to PhotoUtil, which reports decoded files back
        // through onDecodeResult.
        mPhotoUtil.onResult(requestCode, resultCode, data)
    }

    override fun onDecodeResult(viewId: Int, requestCode: Int, bitmap: Bitmap?, filePath: String?,
                                size: Long, duration: Long) {
        // No file path means nothing can be uploaded, so a toast is shown and the method returns.
        if (filePath == null) {
            ToastHelper.showToast(R.string.get_file_failed)
            return
        }
        // Duration is compared against 15 * 1000, and the message divides by 1000. A 16000
        // duration exceeds 15000 and is rejected with the argument 15.
        if (duration > EXTRA_DURATION_LIMIT) {
            ToastHelper.showToast(ResourceUtils.getStringWithArgs(R.string.video_over_time_second, EXTRA_DURATION_LIMIT / 1000))
            return
        }
        // The video view previews the clip locally and uses the video bucket. The avatar previews
        // locally and uses the picture bucket. Any other id, such as an album slot, also uses the
        // picture bucket but gets no local preview here.
        val bucketName: String = if (viewId == mProfileVideoIv.id) {
            mProfileVideoIv.updateVideoData(filePath)
            "chatroom-video"
        } else {
            if (viewId == mProfilePhotoIv.id) {
                mProfilePhotoIv.updateData(filePath, true)
            }
            "chatroom-picture"
        }
        // The callbacks go through activity?.runOnUiThread, so the dialog is only touched on the
        // UI thread, and those updates are skipped once the fragment has no activity.
        UploadManager.getInstance().uploadFile(bucketName, filePath, object : OnUploadListener<String> {
            override fun onStart() {
                activity?.runOnUiThread { mLoadingDialog.setLoadingTip("正在上传...").show() }
            }

            override fun onProgress(currentSize: Long, totalSize: Long) {
                // Example: currentSize 512 and totalSize 2048 give 0.25 * 100 = 25, shown as 25%.
                val progress = (currentSize.toFloat() / totalSize.toFloat() * 100).toInt()
                activity?.runOnUiThread { mLoadingDialog.setLoadingTip("正在上传$progress%...") }
            }

            // Routing by viewId matches the bucket choice above; response!! throws if the upload
            // reports no response. The dialog is not dismissed here; closing it is left to
            // hideLoading.
            override fun onSuccess(response: String?) {
                activity?.runOnUiThread {
                    // 请求添加图片
                    when (viewId) {
                        mProfileVideoIv.id -> {
                            mPresenter.onAddProfileVideo(response!!)
                        }
                        mProfilePhotoIv.id -> {
                            mPresenter.onUpdateProfilePhoto(response!!)
                        }
                        else -> {
                            mPresenter.onAddAlbumPhoto(response!!)
                        }
                    }
                }
            }

            // Failure and cancel both dismiss the dialog and end with a toast; neither calls the
            // presenter.
            override fun onFailure(errorCode: Int, errorMsg: String?) {
                activity?.runOnUiThread { mLoadingDialog.dismiss() }
                ToastHelper.showToast(R.string.upload_failed)
            }

            override fun onCancel() {
                activity?.runOnUiThread { mLoadingDialog.dismiss() }
                ToastHelper.showToast(R.string.upload_cancel)
            }
        })
    }

    override fun hideLoading() {
        // Called through the IView contract to close the dialog created in onViewInflated.
        mLoadingDialog.dismiss()
    }

    override fun showLoading(text: String?) {
        // The same dialog instance is reused, so a new text replaces any upload progress tip.
        mLoadingDialog.setLoadingTip(text).show()
    }

    /**
     * Delivered on the main thread, so views can be updated directly here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun onEvent(event: Event) {
        when (event.name) {
            "LOCATION_UPDATED" -> {
                // The event data is cast to CityBean without a check, so any other type under this
                // name throws.
                val cityBean = (event.data) as CityBean
                // The new city is shown at once, before the presenter's update of the user's
                // location.
                mLocationInput.setItemMoreInfoTvText(cityBean.name)
                mPresenter.updateUserLocation(cityBean.code, cityBean.name, cityBean.isLocatedCity)
            }
        }
    }
}
