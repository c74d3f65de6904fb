/*
 * Collects an application for a skill (cover image, profile photo, album photos, video, a voice
 * clip, two text explanations and, for game skills, a game ID and level) and submits it through
 * the presenter. The SkillBean passed to newInstance drives setup: a skill whose status is not
 * DEFAULT is prefilled from the server through showApplyInfo, while a new one gets its head image
 * from the current user. Picked media returns through onActivityResult and PhotoUtil into
 * onDecodeResult, which uploads the file and, on success, writes the returned reference into
 * mParam. mParam is the one shared payload: uploads, the level picker, the game ID event and
 * prefill all fill it, and applySkill checks it before sending. mAlbumSrcList and
 * mProfileAlbumData must stay index-aligned, because album deletes remove the same position from
 * both.
 */
package com.syvarix.chatroom.feature.mine.skill.view

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.support.v4.util.ArrayMap
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.ImageView
import android.widget.TextView

import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView
import com.britetix.androidlib.dialog.LoadingDialog
import com.britetix.androidlib.eventbus.Event
import com.britetix.androidlib.eventbus.EventBusManager
import com.britetix.androidlib.fragment.BaseFragment
import com.britetix.androidlib.fragment.SupportFragmentManager
import com.britetix.androidlib.net.utils.parse.GsonUtil
import com.britetix.androidlib.upload.OnUploadListener
import com.britetix.androidlib.upload.UploadManager
import com.britetix.androidlib.util.ListUtils
import com.britetix.androidlib.util.ResourceUtils
import com.britetix.androidlib.util.StringUtils
import com.britetix.androidlib.util.ViewHelper
import com.britetix.androidlib.util.imageloader.ImageLoadUtils
import com.britetix.androidlib.util.photoutil.IDecodeResultListener
import com.britetix.androidlib.util.photoutil.IPhotoUtil
import com.britetix.androidlib.util.photoutil.PhotoUtil
import com.britetix.androidlib.util.toast.ToastHelper
import com.britetix.androidlib.widget.photopreview.PhotoPreviewInfo
import com.britetix.androidlib.widget.photopreview.PhotoPreviewPanel
import com.britetix.androidlib.widget.titlebar.TitleBarView
import com.syvarix.agora.AgoraUtils
import com.syvarix.chatroom.R
import com.syvarix.chatroom.feature.Navigator
import com.syvarix.chatroom.feature.login.model.bean.UserInfo
import com.syvarix.chatroom.feature.mine.profile.adapter.ProfileAlbumAdapter
import com.syvarix.chatroom.feature.mine.profile.model.bean.SkillApproveStatus
import com.syvarix.chatroom.feature.mine.profile.model.bean.SkillBean
import com.syvarix.chatroom.feature.mine.skill.SkillContract
import com.syvarix.chatroom.feature.mine.skill.model.bean.GameLevel
import com.syvarix.chatroom.feature.mine.skill.presenter.SkillPresenter
import com.syvarix.chatroom.feature.player.VideoPlayerManger
import com.syvarix.chatroom.feature.web.WebUrls
import com.syvarix.chatroom.model.SettingModel
import com.syvarix.chatroom.model.bean.ImageBean
import com.syvarix.chatroom.utils.MapUtils
import com.syvarix.chatroom.utils.RecordUtils
import com.syvarix.chatroom.widget.CustomEditTextView
import com.syvarix.chatroom.widget.SingleLineEditView
import com.syvarix.chatroom.widget.UploadImageView
import com.syvarix.chatroom.widget.custominputview.CustomInputView

import java.util.ArrayList

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Acts as the view for SkillPresenter, receives its own clicks, and receives decoded photo and
 * video results from PhotoUtil.
 */
class PostNewSkillFragment : BaseFragment(), View.OnClickListener,
    IDecodeResultListener, SkillContract.IView {

    /**
     * Built inside the delayed block of initData; onActivityResult forwards to it, so it must
     * exist before any picker result comes back.
     */
    private lateinit var mPhotoUtil: IPhotoUtil

    private lateinit var mSkillCoverExampleIv: ImageView
    /**
     * These views are bound in initView, which runs only inside the delayed block of initData;
     * touching them earlier throws UninitializedPropertyAccessException.
     */
    lateinit var mSkillCoverIv: UploadImageView
    lateinit var mProfilePhotoIv: UploadImageView
    lateinit var mProfileAlbumAdapter: ProfileAlbumAdapter
    lateinit var mProfileVideoIv: UploadImageView
    lateinit var mRecordIv: ImageView
    lateinit var mDeleteRecordIv: ImageView
    lateinit var mRecordHintTv: TextView
    lateinit var mRecordedTimeTv: TextView
    lateinit var mRecordingTimeTv: TextView

    /**
     * Read from the arguments in initData, then replaced with the server copy in showApplyInfo.
     */
    private lateinit var mSkillBean: SkillBean
    private lateinit var mSkillExplanationInput: SingleLineEditView
    private lateinit var mOrderExplanationInput: CustomEditTextView
    private lateinit var mGameIdInputView: CustomInputView
    private lateinit var mGameLevelInputView: CustomInputView

    /**
     * Display list for the album adapter. While it holds fewer than MAX_PHOTO_SIZE photos, its
     * last entry is an empty ImageBean that acts as the add cell.
     */
    lateinit var mProfileAlbumData: ArrayList<ImageBean>

    lateinit var mPresenter: SkillContract.IPresenter
    /**
     * Local path of the last successful recording. When both this and mParam["voice"] are null,
     * onRecordClick records; otherwise it plays.
     */
    var mRecordFilePath: String? = null
    /**
     * Uploaded album references, in the same order as the photo entries of mProfileAlbumData. They
     * are serialized into imgListStr on submit.
     */
    val mAlbumSrcList = ArrayList<String>()

    /**
     * Request payload. A missing key and a key mapped to null both read as null through get, and
     * applySkill treats them the same.
     */
    val mParam: ArrayMap<String, Any?> = ArrayMap()

    /**
     * Level names in the same order as the list given to showGameLevel, so one picker index
     * selects both the name and its GameLevel.
     */
    private val mGameLevelList = ArrayList<String>()

    /**
     * Stays null until showGameLevel runs; before that, tapping the level item does nothing
     * because of the safe call.
     */
    private var mGameLevelPicker: OptionsPickerView<String>? = null
    private lateinit var mPreviewPanel: PhotoPreviewPanel

    companion object {

        /**
         * Stores the bean under "DATA", the key initData reads back.
         */
        fun newInstance(bean: SkillBean): PostNewSkillFragment {
            val fragment = PostNewSkillFragment()
            val bundle = Bundle()
            bundle.putParcelable("DATA", bean)
            fragment.arguments = bundle
            return fragment
        }
    }

    object Const {

        /**
         * Maximum length of the skill title input.
         */
        const val SKILL_EXPLANATION_MAX_LENGTH = 18

        /**
         * MAX_RECORD_TIME is passed to startRecord; MIN_RECORD_TIME is multiplied by
         * RecordUtils.MSG_DURATION before it is compared with the recorded time.
         */
        const val MAX_RECORD_TIME = 30
        const val MIN_RECORD_TIME = 5
        /**
         * Caps the album at three photos; once the cap is reached, the add cell is dropped.
         */
        const val MAX_PHOTO_SIZE = 3
    }

    override fun setContextView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        SettingModel.getOssToken()
        return inflater.inflate(R.layout.post_new_skill_fragment, container, false)
    }

    /**
     * initData uses mPresenter and mLoadingDialog, so both must be created here before it runs.
     */
    override fun onViewInflated(rootView: View) {
        mPresenter = SkillPresenter(this)
        mLoadingDialog = LoadingDialog(context)
        mLoadingDialog.setCanceledOnTouchOutside(false)

        AgoraUtils.getInstance().enableLocalAudio(false)
    }

    override fun initData() {
        // If the bundle has no DATA bean, the user is told, the screen backs out, and setup stops
        // before any view work.
        arguments?.let {
            val skillBean = it.getParcelable<SkillBean>("DATA")
            if (skillBean == null) {
                ToastHelper.showToast(R.string.get_data_failed)
                activity?.onBackPressed()
                return
            } else {
                this.mSkillBean = skillBean
            }
        }

        // A new application (status DEFAULT) builds its views at once with a delay of 0. An
        // existing one waits 500 ms behind the loading dialog, and pressing back while that dialog
        // shows finishes the activity.
        var delayTime = 0L
        if (mSkillBean.status != SkillApproveStatus.DEFAULT.ordinal) {
            delayTime = 500
            mLoadingDialog.setFinishActivityWhenPressBack(activity)
            showLoading(ResourceUtils.getString(R.string.loading))
        }
        mRootView.postDelayed({
            // Setup runs on the main thread after the delay and is skipped if the fragment no
            // longer has a context.
            context?.let {
                initView()

                mPreviewPanel = PhotoPreviewPanel(activity)

                // Cropping is turned on, and picker results are routed back to this fragment's
                // onActivityResult and onDecodeResult.
                mPhotoUtil = PhotoUtil()
                    .setCut(true)
                    .setOnActivityResult(this)
                    .setOnDecodePhotoResult(this)

                // Starts the album with only the placeholder, so its first cell is the add button.
                // This must follow initView, which creates the list and adapter.
                mProfileAlbumData.clear()
                mProfileAlbumData.add(ImageBean())
                mProfileAlbumAdapter.notifyDataSetChanged()

                ViewHelper.setSpan(
                    ViewHelper.Builder()
                        .setTextView(findViewById<TextView>(R.id.tv_post_skill_protocol))
                        .setStart(6)
                        .setTextColor(R.color.color_5EAADE)
                )

                ViewHelper.setSpan(
                    ViewHelper.Builder()
                        .setTextView(findViewById<TextView>(R.id.tv_title_record))
                        .setEnd(8)
                        .setBold(true)
                        .setTextColor(R.color.color_333333)
                )

                ImageLoadUtils.getInstance().loadCorner(
                    mSkillCoverExampleIv,
                    mSkillBean.skillCoverImg,
                    R.drawable.icon_default_pic_big
                )

                // Only game skills show the ID and level inputs and request the level list; the
                // result arrives in showGameLevel.
                if (mSkillBean.isGame) {
                    mGameIdInputView.visibility = View.VISIBLE
                    mGameLevelInputView.visibility = View.VISIBLE

                    findViewById<View>(R.id.tv_title_skill).visibility = View.VISIBLE

                    mPresenter.getGameLevelList(mSkillBean.id)
                }

                // An existing application is loaded from the server and shown by showApplyInfo. A
                // new one takes the user's headImg, or the profile image path when headImg is
                // empty.
                if (mSkillBean.status != SkillApproveStatus.DEFAULT.ordinal) {
                    mPresenter.getApplySkillInfo(mSkillBean.skillId)
                } else {
                    val userInfo = UserInfo.getUserInfo()
                    if (StringUtils.isNotEmpty(userInfo.headImg)) {
                        mParam["headImg"] = userInfo.headImg
                    } else {
                        mParam["headImg"] = userInfo.profileImage.path
                    }
                    // headImg is put in mParam here without an upload, so a new application can
                    // pass the head image check in applySkill without picking a photo.
                    mProfilePhotoIv.updateData(mParam["headImg"] as String, true)
                }
            }
        }, delayTime)
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun initView() {
        // Making a ViewStub visible inflates its layout, which has to happen before the
        // findViewById calls below can find views inside it.
        findViewById<ViewStub>(R.id.view_stub).visibility = View.VISIBLE

        mRecordIv = findViewById(R.id.iv_record)
        mRecordHintTv = findViewById(R.id.tv_record_play_tip)

        mGameIdInputView = findViewById(R.id.item_game_id)
        mGameLevelInputView = findViewById(R.id.item_game_level)

        mProfilePhotoIv = findViewById(R.id.iv_take_photo)
        mSkillCoverIv = findViewById(R.id.iv_skill_take_photo)
        mSkillCoverExampleIv = findViewById(R.id.iv_skill_example)
        mProfileVideoIv = findViewById(R.id.iv_take_video)
        mRecordedTimeTv = findViewById(R.id.tv_recorded_time)
        mRecordingTimeTv = findViewById(R.id.tv_recording_time)
        mSkillExplanationInput = findViewById(R.id.input_skill_explanation)
        mDeleteRecordIv = findViewById(R.id.iv_delete_record)
        mOrderExplanationInput = findViewById(R.id.input_order_explanation)

        // The right title button opens the explanation page with this skill's skillId added as a
        // query parameter.
        findViewById<TitleBarView>(R.id.title_bar).setOnRightClickListener(
            View.OnClickListener {
                Navigator.startWebViewActivity(
                    it.context,
                    WebUrls.getExplanationUrl(2) + "&skillId=" + mSkillBean.skillId
                )
            }
        )

        // A fresh list is created on each initView call, and the adapter holds this same instance,
        // so later changes to mProfileAlbumData show after a notify.
        mProfileAlbumData = ArrayList()
        mProfileAlbumAdapter = ProfileAlbumAdapter(mProfileAlbumData)
        val layoutManager = LinearLayoutManager(context)
        findViewById<RecyclerView>(R.id.recycleView).apply {
            layoutManager.orientation = LinearLayoutManager.HORIZONTAL
            setLayoutManager(layoutManager)
            adapter = mProfileAlbumAdapter
        }

        mGameIdInputView.setOnClickListener(this)
        mGameLevelInputView.setOnClickListener(this)
        mProfilePhotoIv.setOnClickListener(this)
        mProfileVideoIv.setOnClickListener(this)
        mSkillCoverIv.setOnClickListener(this)

        mDeleteRecordIv.setOnClickListener(this)
        // The submit button runs validation and sends the request through applySkill.
        findViewById<TextView>(R.id.tv_login).setOnClickListener(View.OnClickListener {
            applySkill()
        })

        mProfileAlbumAdapter.setOnItemClickListener(object : ProfileAlbumAdapter.OnItemClickListener {
            override fun onItemClick(position: Int, data: ArrayList<String>, view: UploadImageView) {
                // A filled cell opens a preview of all album photos starting at the tapped
                // position. An empty cell opens the picker tagged with that cell's view id, which
                // later lands in the album branch of onDecodeResult.
                if (view.isHasImage) {
                    //预览图片
                    mPreviewPanel.setupPreviewPanel(
                            PhotoPreviewInfo().setPosition(position).addPhotoList(data)
                    )
                    mPreviewPanel.showPanel()
                } else {
                    // The take-photo dialog opens only when setViewId returns true.
                    if (mPhotoUtil.setViewId(view.id)) {
                        mPhotoUtil.showTakePhotoDialog()
                    }
                }
            }
        }).setDeleteClickListener(object : ProfileAlbumAdapter.OnItemClickListener{
            override fun onItemClick(position: Int, data: ArrayList<String>, view: UploadImageView) {
                // Removes the same index from the upload references and the display list, which
                // relies on the two lists staying aligned.
                mAlbumSrcList.removeAt(position)
                mProfileAlbumAdapter.remove(position)
                mProfileAlbumAdapter.notifyDataChanged()
            }
        })
        mSkillExplanationInput.setMaxLength(Const.SKILL_EXPLANATION_MAX_LENGTH)
        mSkillExplanationInput.setHint(ResourceUtils.getString(R.string.skill_edit_explanation_hint))

        // Press and hold records: ACTION_DOWN starts recording or toggles playback, and lifting or
        // cancelling stops a recording that is running. A recording therefore lasts as long as the
        // finger is held, up to MAX_RECORD_TIME.
        mRecordIv.setOnTouchListener(object : View.OnTouchListener {
            // Returning true for every event, ACTION_DOWN included, keeps the following UP and
            // CANCEL events coming to this view.
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                event?.let {
                    when (event.action) {

                        MotionEvent.ACTION_DOWN -> {
                            onRecordClick()
                        }

                        MotionEvent.ACTION_UP,
                        MotionEvent.ACTION_CANCEL -> {
                            if (RecordUtils.getInstance().isRecording()) {
                                RecordUtils.getInstance().stopRecord(false)
                            }
                        }

                        else ->
                            Unit
                    }
                }
                /**
                 *  进行录音时，手指不能滑出录音区域
                 */
                return true
            }
        })
    }

    /**
     * A non-null path becomes the head image reference. A null path only clears the view and
     * leaves any earlier mParam value in place.
     */
    override fun onUploadedPhoto(path: String?) {
        if (path != null) {
            mParam["headImg"] = path
        } else {
            mProfilePhotoIv.clear()
        }
    }

    /**
     * Prefills the form from the server copy. Copying the fields into mParam lets unchanged values
     * pass validation and be sent again on submit.
     */
    override fun showApplyInfo(response: SkillBean) {

        if (context == null) {
            return
        }

        mSkillBean = response

        mParam["gameUserId"] = mSkillBean.gameUserId
        mParam["gameLevel"] = mSkillBean.gameLevel
        mParam["gameLevelId"] = mSkillBean.gameLevelId
        mParam["skillTitle"] = mSkillBean.skillTitle
        mParam["receiptExplain"] = mSkillBean.receiptExplain
        mParam["headImg"] = mSkillBean.headImg

        mProfilePhotoIv.updateData(mParam["headImg"] as String, true)

        // Only the first video is shown, but the whole list is serialized into videoListStr.
        if (ListUtils.isNotEmpty(mSkillBean.videoList)) {
            mProfileVideoIv.updateData(mSkillBean.videoList[0] as String, true)
            mParam["videoListStr"] = GsonUtil.parse(mSkillBean.videoList)
        }

        if (StringUtils.isNotEmpty(mSkillBean.skillCoverImg)) {
            mParam["skillCoverImg"] = mSkillBean.skillCoverImg
            mSkillCoverIv.updateData(mSkillBean.skillCoverImg, true)
        }

        // Setting voice here makes the next press on the record button play the clip rather than
        // record, because onRecordClick checks mParam["voice"].
        if(StringUtils.isNotEmpty(mSkillBean.voice)) {
            mParam["voice"] = mSkillBean.voice
            mParam["voiceDuration"] = mSkillBean.voiceDuration

            //显示录音状态
            mRecordIv.setImageResource(R.drawable.icon_apply_skill_recorded)
            mRecordHintTv.text = ResourceUtils.getString(R.string.skill_play_recorded_hint)
            mRecordedTimeTv.text =
                    ResourceUtils.getStringWithArgs(R.string.second_with_argument, mSkillBean.voiceDuration)
            mDeleteRecordIv.visibility = View.VISIBLE
        }

        // For example, two server images give [img1, img2, placeholder]; three images fill the cap
        // and get no placeholder.
        if (ListUtils.isNotEmpty(mSkillBean.imgList)) {
            mParam["imgListStr"] = GsonUtil.parse(mSkillBean.imgList)

            mAlbumSrcList.addAll(mSkillBean.imgList)
            mProfileAlbumData.clear()
            for (src in mAlbumSrcList) {
                mProfileAlbumData.add(ImageBean(src))
            }
            mProfileAlbumAdapter.notifyDataSetChanged()
            if (mProfileAlbumData.size < Const.MAX_PHOTO_SIZE) {
                mProfileAlbumData.add(ImageBean())
            }
        }

        // The game ID and game level texts are shown only for game skills.
        if (mSkillBean.isGame) {
            mGameIdInputView.setItemMoreInfoTvText(mSkillBean.gameUserId)
            mGameLevelInputView.setItemMoreInfoTvText(mSkillBean.gameLevel)
        }

        mSkillExplanationInput.setText(mSkillBean.skillTitle)

        if (StringUtils.isNotEmpty(mSkillBean.receiptExplain)) {
            mOrderExplanationInput.setText(mSkillBean.receiptExplain)
        }

    }

    /**
     * Names are appended in the same order as data, so the selected index options1 addresses
     * data[options1] and mGameLevelList[options1] alike.
     */
    override fun showGameLevel(data: List<GameLevel>) {
        if (context == null) {
            return
        }
        for (level in data) {
            mGameLevelList.add(level.levelName)
        }

        mGameLevelPicker = OptionsPickerBuilder(context!!,
            OnOptionsSelectListener { options1, _, _, _ ->
                mParam["gameLevelId"] = data[options1].levelId
                mParam["gameLevel"] = data[options1].levelName

                mGameLevelInputView.setItemMoreInfoTvText(mGameLevelList[options1])
            })
            .setDividerColor(Color.DKGRAY)
            .setSubmitColor(Color.BLACK)
            .setCancelColor(Color.BLACK)
            .setContentTextSize(20)
            .build()
        mGameLevelPicker?.setPicker(mGameLevelList)
    }

    /**
     * Checks run in a fixed order, and the first missing item shows its message and stops. Game ID
     * and game level are checked only for game skills; then come the cover, head image, voice,
     * order explanation and skill explanation.
     */
    private fun applySkill() {
        if (mParam["gameUserId"] == null && mSkillBean.isGame) {
            ToastHelper.showToast(ResourceUtils.getString(R.string.skill_empty_game_id))
            return
        }
        if (mParam["gameLevelId"] == null && mSkillBean.isGame) {
            ToastHelper.showToast(ResourceUtils.getString(R.string.skill_empty_game_leve))
            return
        }
        when {
            mParam["skillCoverImg"] == null ->
                ToastHelper.showToast(ResourceUtils.getString(R.string.skill_empty_skill_cover))

            mParam["headImg"] == null -> ToastHelper.showToast("")

            mParam["voice"] == null -> ToastHelper.showToast(ResourceUtils.getString(R.string.skill_empty_record))

            StringUtils.isEmpty(mOrderExplanationInput.getText()) ->
                ToastHelper.showToast(ResourceUtils.getString(R.string.skill_empty_order))

            StringUtils.isEmpty(mSkillExplanationInput.getText()) ->
                ToastHelper.showToast(ResourceUtils.getString(R.string.skill_empty_skill_explanation))

            else ->
                run {

                    // The application id is sent only when the skill already has a non-DEFAULT
                    // status.
                    if (mSkillBean.status != SkillApproveStatus.DEFAULT.ordinal) {
                        mParam["id"] = mSkillBean.id
                    }
                    // skillType is sent as "code", and skillName as "title".
                    mParam["code"] = mSkillBean.skillType
                    mParam["title"] = mSkillBean.skillName

                    mParam["skillId"] = mSkillBean.skillId
                    mParam["receiptExplain"] = mOrderExplanationInput.getText()
                    mParam["skillTitle"] = mSkillExplanationInput.getText()
                    // A non-empty album is serialized. An empty album overwrites an existing
                    // imgListStr with the serialized empty list, and leaves the key absent if it
                    // was never set.
                    if (ListUtils.isNotEmpty(mAlbumSrcList)) {
                        mParam["imgListStr"] = GsonUtil.parse(mAlbumSrcList)
                    } else if (mParam.containsKey("imgListStr")) {
                        mParam["imgListStr"] = GsonUtil.parse(mAlbumSrcList)
                    }
                    mPresenter.applySkill(mParam as ArrayMap<String, Any>)
                }
        }
    }

    /**
     * Notifies subscribers with the skillId, pops this fragment, then pushes the success fragment
     * into the same container.
     */
    override fun showApplySuccess() {
        EventBusManager.postEvent("SKILL_STATUS_UPDATED", mSkillBean.skillId)
        ToastHelper.showToast(R.string.commit_success)
        SupportFragmentManager.Builder(activity!!)
            .setFragment(this).build()
            .popFragment()

        SupportFragmentManager.Builder(activity!!)
            .setFragment(ApplySkillSuccessFragment.newInstance()).setContainerViewId(R.id.container)
            .build()
            .startFragment(true)
    }

    /**
     * Routes the clicks this fragment registered. The game ID editor opens as a separate fragment
     * and returns its value through the GAME_ID_UPDATED event handled in onEvent.
     */
    override fun onClick(v: View?) {
        when (v!!.id) {

            R.id.item_game_id -> {
                SupportFragmentManager.Builder(activity!!)
                    .setFragment(ApplySkillEditGameIdFragment.newInstance())
                    .setContainerViewId(R.id.container)
                    .build()
                    .startFragment(true)
            }

            R.id.item_game_level -> {
                mGameLevelPicker?.show()
            }

            // A filled image view opens a preview. An empty one opens the picker tagged with its
            // id so the decode result can find it.
            R.id.iv_skill_take_photo -> {
                if (mSkillCoverIv.isHasImage) {
                    mPreviewPanel.setupPreviewPanel(
                        PhotoPreviewInfo().addPhoto(mSkillCoverIv.imageBean.path)
                    )
                    mPreviewPanel.showPanel()
                } else {
                    if (mPhotoUtil.setViewId(mSkillCoverIv.id)) {
                        mPhotoUtil.showTakePhotoDialog()
                    }
                }
            }
            R.id.iv_take_photo -> {
                if (mProfilePhotoIv.isHasImage) {
                    mPreviewPanel.setupPreviewPanel(
                        PhotoPreviewInfo().addPhoto(mProfilePhotoIv.imageBean.path)
                    )
                    mPreviewPanel.showPanel()
                } else {
                    if (mPhotoUtil.setViewId(mProfilePhotoIv.id)) {
                        mPhotoUtil.showTakePhotoDialog()
                    }
                }
            }

            // Stops any playback and clears both the local path and the uploaded voice, so the
            // next press records again. v is the delete icon itself, which is then hidden.
            R.id.iv_delete_record -> {
                if (RecordUtils.getInstance().isPlaying()) {
                    RecordUtils.getInstance().stopRecord(true)
                }
                mRecordFilePath = null
                mParam["voice"] = null

                mRecordedTimeTv.text = ""
                mRecordingTimeTv.text = ""
                mRecordIv.setImageResource(R.drawable.icon_apply_skill_record)
                mRecordHintTv.text = ResourceUtils.getString(R.string.skill_play_record_hint)

                v.visibility = View.GONE
            }

            // An existing video is played; otherwise the video picker opens for this view.
            R.id.iv_take_video -> {
                if (mProfileVideoIv.isHasImage) {
                    VideoPlayerManger.startPlayVideo(
                        context!!,
                        mProfileVideoIv.imageBean.path
                    )
                } else {
                    if (mPhotoUtil.setViewId(mProfileVideoIv.id)) {
                        mPhotoUtil.showTakeVideoDialog()
                    }
                }
            }
        }
    }

    /**
     * Runs on the main thread. The GAME_ID_UPDATED payload is cast to String, and its value fills
     * both mParam and the input's text.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun onEvent(event: Event) {
        when (event.name) {
            "GAME_ID_UPDATED" -> {
                val gameId = event.data as String
                mParam["gameUserId"] = gameId
                mGameIdInputView.setItemMoreInfoTvText(gameId)
            }
        }
    }

    /**
     * Picks the upload bucket from the source view: video for the record and video views, picture
     * for all others, album cells included. The photo, cover and video views show the local file
     * at once; album cells are added only after a successful upload.
     */
    override fun onDecodeResult(
        viewId: Int,
        requestCode: Int,
        bitmap: Bitmap?,
        filePath: String?,
        size: Long,
        duration: Long
    ) {
        if (filePath == null) {
            ToastHelper.showToast(R.string.get_file_failed)
            return
        }
        var bucket = "chatroom-picture"
        when (viewId) {
            mRecordIv.id -> bucket = "chatroom-video"

            mProfileVideoIv.id -> {
                bucket = "chatroom-video"
                mProfileVideoIv.updateVideoData(filePath)
            }

            mProfilePhotoIv.id -> {
                mProfilePhotoIv.updateData(filePath, true)
            }
            mSkillCoverIv.id -> {
                mSkillCoverIv.updateData(filePath, true)
            }
        }

        //上传文件
        UploadManager.getInstance().uploadFile(
            bucket,
            filePath,
            object : OnUploadListener<String> {
                override fun onStart() {}

                override fun onProgress(currentSize: Long, totalSize: Long) {}

                override fun onCancel() {}

                // model is the uploaded reference stored in mParam. For the album, a null model
                // leaves the list unchanged. Upload callbacks run on the upload thread.
                override fun onSuccess(model: String?) {
                    // Upload callbacks hop to the UI thread because they touch views and shared
                    // lists; if the fragment has no activity, the result is dropped.
                    activity?.runOnUiThread { when (viewId) {
                        mRecordIv.id -> {
                        }

                        mProfileVideoIv.id -> {
                            mParam["videoListStr"] = GsonUtil.parse(arrayListOf(model))
                        }

                        mProfilePhotoIv.id -> {
                            mParam["headImg"] = model
                        }

                        mSkillCoverIv.id -> {
                            mParam["skillCoverImg"] = model
                        }

                        // other views belong to the album list
                        else -> if (model != null) {
                            mAlbumSrcList.add(model)
                            // Inserts before the placeholder. Example: [a, b, placeholder] becomes
                            // [a, b, c, placeholder], and since its size of 4 is above 3, the
                            // placeholder is removed to give [a, b, c].
                            mProfileAlbumData.add(mProfileAlbumData.size - 1, ImageBean(filePath))
                            if (mProfileAlbumData.size > Const.MAX_PHOTO_SIZE) {
                                mProfileAlbumData.removeAt(mProfileAlbumData.size - 1)
                            }
                            mProfileAlbumAdapter.notifyDataSetChanged()
                        }
                    } }
                }

                // Clears the single-image views after a failed upload. mParam is not touched, so a
                // reference from an earlier successful upload stays in place, and album cells need
                // no undo because nothing was added.
                override fun onFailure(errorCode: Int, errorMsg: String?) {
                    activity?.runOnUiThread { when (viewId) {
                        mProfileVideoIv.id -> mProfileVideoIv.clear()
                        mProfilePhotoIv.id -> mProfilePhotoIv.clear()
                        mSkillCoverIv.id -> mSkillCoverIv.clear()
                    } }
                }
            }
        )
    }

    /**
     * Records when there is neither a local file nor an uploaded voice; otherwise a press toggles
     * playback.
     */
    private fun onRecordClick() {

        //没有录音文件，进行录音
        if (mRecordFilePath == null && mParam["voice"] == null) {

            // Captured by the listener so the upload success callback can store the same duration
            // it displayed.
            var recordedTime = 0L

            mRecordIv.setImageResource(R.drawable.icon_apply_skill_recorded)
            mRecordHintTv.text = ResourceUtils.getString(R.string.skill_play_recorded_hint)
            mRecordingTimeTv.text =
                    ResourceUtils.getStringWithArgs(R.string.skill_recording_text, 0)
            RecordUtils.getInstance().startRecord(activity, Const.MAX_RECORD_TIME, object : RecordUtils.OnRecordListener {

                override fun onFailed(msg: String?) {
                }

                // Shows the elapsed time divided by RecordUtils.MSG_DURATION.
                override fun onRecord(time: Long, amplitude: Int) {
                    mRecordingTimeTv.text =
                            ResourceUtils.getStringWithArgs(
                                R.string.skill_recording_text,
                                time / RecordUtils.MSG_DURATION
                            )
                }

                override fun onSuccess(filePath: String?, time: Long) {

                    // A clip shorter than MIN_RECORD_TIME * MSG_DURATION is discarded and the UI
                    // reset. mRecordFilePath stays null, so the next press records again.
                    if (time < Const.MIN_RECORD_TIME * RecordUtils.MSG_DURATION) {
                        ToastHelper.showToast(R.string.skill_record_time_too_short)

                        mRecordIv.setImageResource(R.drawable.icon_apply_skill_record)
                        mRecordHintTv.text = ResourceUtils.getString(R.string.skill_play_record_hint)
                        mRecordingTimeTv.text = ""
                        mRecordedTimeTv.text = ""

                        return
                    }

                    recordedTime = time / RecordUtils.MSG_DURATION

                    mRecordIv.setImageResource(R.drawable.icon_apply_skill_recorded)
                    mRecordHintTv.text = ResourceUtils.getString(R.string.skill_play_recorded_hint)
                    mRecordedTimeTv.text =
                            ResourceUtils.getStringWithArgs(R.string.second_with_argument, recordedTime)

                    //录音完成，上传录音文件
                    mRecordFilePath = filePath
                    // The local path is set before the upload so the clip can play at once, but
                    // mParam["voice"], which applySkill requires, is set only when the upload
                    // succeeds.
                    UploadManager.getInstance().uploadAudioFile(
                        "chatroom-voice",
                        filePath,
                        object : OnUploadListener<String> {
                            override fun onStart() {}

                            override fun onProgress(currentSize: Long, totalSize: Long) {}

                            override fun onCancel() {}

                            // The delete button appears only after the voice reference has been
                            // stored.
                            override fun onSuccess(model: String?) { activity?.runOnUiThread {
                                mParam["voice"] = model
                                mParam["voiceDuration"] = recordedTime
                                mDeleteRecordIv.visibility = View.VISIBLE
                            } }

                            // A failed upload resets everything to the unrecorded state, so the
                            // user has to record again.
                            override fun onFailure(errorCode: Int, errorMsg: String?) { activity?.runOnUiThread {
                                mRecordFilePath = null
                                mParam["voice"] = null
                                mRecordIv.setImageResource(R.drawable.icon_apply_skill_record)
                                mRecordHintTv.text = ResourceUtils.getString(R.string.skill_play_record_hint)

                                mRecordedTimeTv.text = ""
                                mRecordingTimeTv.text = ""
                                mDeleteRecordIv.visibility = View.GONE
                            } }
                        }
                    )
                }
            })
        } else {

            // Playback prefers the local file and falls back to the uploaded voice reference
            // loaded by showApplyInfo.
            val filePath: String = mRecordFilePath ?: mParam["voice"] as String

            // Pressing while a clip is playing stops it and does not restart it.
            if (RecordUtils.getInstance().isPlaying()) {
                RecordUtils.getInstance().stopRecord(true)
                return
            }

            RecordUtils.getInstance().playRecord(filePath, object : RecordUtils.OnPlayListener {
                override fun onPlaying(time: Long) {
                }

                override fun onFailed(msg: String?) {
                }

                // Restores the recorded icon and hint when playback ends.
                override fun onComplete(time: Long) {
                    mRecordIv.setImageResource(R.drawable.icon_apply_skill_recorded)
                    mRecordHintTv.text = ResourceUtils.getString(R.string.skill_play_recorded_hint)
                }

            })
        }
    }

    /**
     * Forwards picker and camera results to PhotoUtil, which reports decoded files back through
     * onDecodeResult.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        mPhotoUtil.onResult(requestCode, resultCode, data)
    }
}
