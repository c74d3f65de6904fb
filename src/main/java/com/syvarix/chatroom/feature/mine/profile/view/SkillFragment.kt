/*
 * Shows one member's skill page. initData reads the skill and member ids from the arguments and
 * asks ProfilePresenter for the skill. The presenter calls back into showSkillData,
 * onSwitchFollowSuccess and onGetShareInfoSuccess. showSkillData fills the text views, the voice
 * clip row, the album strip and the member card; several click handlers read mSkillBean, which is
 * only assigned there. Scrolling fades the title bar in over its measured height and swaps the
 * icon set at the halfway point. onDestroyView cancels the pending auto-play and stops any
 * playback.
 */
package com.syvarix.chatroom.feature.mine.profile.view

import android.graphics.Color
import android.graphics.drawable.AnimationDrawable
import android.os.Build
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RadioGroup
import android.widget.TextView

import com.britetix.androidlib.dialog.LoadingDialog
import com.britetix.androidlib.fragment.BaseFragment
import com.britetix.androidlib.util.ListUtils
import com.britetix.androidlib.util.LogUtils
import com.britetix.androidlib.util.ResourceUtils
import com.britetix.androidlib.util.StringUtils
import com.britetix.androidlib.util.SystemUtil
import com.britetix.androidlib.util.imageloader.ImageLoadUtils
import com.britetix.androidlib.widget.photopreview.PhotoPreviewInfo
import com.britetix.androidlib.widget.photopreview.PhotoPreviewPanel
import com.syvarix.chatroom.R
import com.syvarix.chatroom.dialog.ShareDialog
import com.syvarix.chatroom.feature.im.IMHelper
import com.syvarix.chatroom.feature.login.model.bean.UserInfo
import com.syvarix.chatroom.feature.mine.profile.ProfileContract
import com.syvarix.chatroom.feature.mine.profile.model.bean.SkillBean
import com.syvarix.chatroom.feature.mine.profile.presenter.ProfilePresenter
import com.syvarix.chatroom.feature.mine.profile.widget.AlphaRadioButton
import com.syvarix.chatroom.feature.order.pay.view.PayOrderActivity
import com.syvarix.chatroom.feature.order.widget.RatingView
import com.syvarix.chatroom.feature.player.VideoPlayerManger
import com.syvarix.chatroom.model.bean.MemberBean
import com.syvarix.chatroom.model.bean.ShareBean
import com.syvarix.chatroom.utils.RecordUtils
import com.syvarix.chatroom.widget.GradientScrollView
import com.syvarix.chatroom.widget.VideoImageView

class SkillFragment : BaseFragment(), ProfileContract.IView {

    companion object {

        private const val KEY_SKILL_ID = "KEY_SKILL_ID"

        private const val KEY_MEMBER_ID = "KEY_MEMBER_ID"

        /**
         * Both ids go into the arguments Bundle, which the framework keeps across fragment
         * recreation; initData reads them back with the same keys.
         */
        fun newInstance(skillId: Long, memberId: Long): SkillFragment {
            val fragment = SkillFragment()

            val bundle = Bundle()
            bundle.putLong(KEY_SKILL_ID, skillId)
            bundle.putLong(KEY_MEMBER_ID, memberId)

            fragment.arguments = bundle

            return fragment
        }
    }

    /**
     * Album slots in display order. Index 0 is the first video when videoList is non-empty,
     * followed by every image, so each index lines up with the radio button of the same position.
     */
    private val mAlbumList = ArrayList<String>()

    private var isMyProfile: Boolean = true

    private lateinit var mPresenter: ProfileContract.IPresenter

    private lateinit var mPreviewPanel: PhotoPreviewPanel

    /**
     * Height in pixels of the title bar, 0 until the posted measurement runs; the scroll listener
     * ignores events while it is still 0, since dividing by it would be meaningless.
     */
    private var mTitleBarHeight: Int = 0

    private lateinit var mShareIb: ImageButton
    private lateinit var mTitleBarCl: ConstraintLayout
    private lateinit var mBackIb: ImageButton
    private lateinit var mFollowTv: TextView
    private lateinit var mTitleTv: TextView
    private lateinit var mNickName: TextView
    private lateinit var mSkillBean: SkillBean
    private lateinit var mSexWithAgeTv: TextView
    private lateinit var mVoiceView: View
    private lateinit var mScrollView: GradientScrollView
    private lateinit var mBigPhoto: VideoImageView
    private lateinit var mProfilePhotoIv: ImageView
    private lateinit var mAlbumRadioGroup: RadioGroup
    private lateinit var mAnchorIntroductionTv: TextView
    private lateinit var mSkillTitleTv: TextView
    private lateinit var mSkillTitleNameTv: TextView
    private lateinit var mShareDialog: ShareDialog

    /**
     * Simulates a tap on the voice row so the clip starts on its own. showSkillData posts it with
     * a delay, and onDestroyView removes it so it cannot fire after the view is gone.
     */
    private val mAutoPlayRunnable = Runnable {
        mVoiceView.performClick()
    }

    override fun setContextView(inflater: LayoutInflater,
                                container: ViewGroup?,
                                savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.skill_fragment, container, false)
    }

    override fun onViewInflated(rootView: View) {

        // The presenter keeps this fragment as its view and reports results through the
        // ProfileContract.IView overrides below.
        mPresenter = ProfilePresenter(this)
        mLoadingDialog = LoadingDialog(context)

        mShareDialog = ShareDialog(rootView.context)

        mBackIb = rootView.findViewById(R.id.ib_back)
        mShareIb = rootView.findViewById(R.id.ib_share)
        mNickName = rootView.findViewById(R.id.tv_nick_name)
        mScrollView = rootView.findViewById(R.id.scrollView)
        mTitleBarCl = rootView.findViewById(R.id.cl_title_bar)
        mSexWithAgeTv = rootView.findViewById(R.id.tv_sex_with_age)
        mVoiceView = findViewById(R.id.cl_voice)
        mFollowTv = rootView.findViewById(R.id.tv_follow)
        mTitleTv = rootView.findViewById(R.id.tv_title)
        mSkillTitleTv = findViewById(R.id.tv_skill_title)
        mSkillTitleNameTv = findViewById(R.id.tv_title_name)
        mBigPhoto = rootView.findViewById(R.id.iv_big_photo)
        mProfilePhotoIv = rootView.findViewById(R.id.iv_profile_photo)
        mAnchorIntroductionTv = rootView.findViewById(R.id.tv_anchor_introduction)
        mAlbumRadioGroup = rootView.findViewById(R.id.radioGroup)

        // Maps each of the five radio buttons to an album index. selectAlbum ignores an index past
        // the end of mAlbumList, so a button with no photo does nothing.
        mAlbumRadioGroup.setOnCheckedChangeListener { _, checkId ->
            when (checkId) {

                R.id.rb_album_first -> {
                    selectAlbum(0)
                }
                R.id.rb_album_second -> {
                    selectAlbum(1)
                }
                R.id.rb_album_third -> {
                    selectAlbum(2)
                }
                R.id.rb_album_fourth -> {
                    selectAlbum(3)
                }
                R.id.rb_album_fifth -> {
                    selectAlbum(4)
                }
                else -> {
                }
            }
        }

        // Posting defers the read until after the layout pass, when measuredHeight holds the real
        // size rather than 0.
        mTitleBarCl.post {
            mTitleBarHeight = mTitleBarCl.measuredHeight
        }

        mScrollView.setScrollViewListener(object : GradientScrollView.ScrollViewListener {
            override fun onScrollChanged(scrollView: GradientScrollView?,
                                         x: Int,
                                         y: Int,
                                         oldx: Int,
                                         oldy: Int) {
                if (mTitleBarHeight == 0) {
                    return
                }
                // On KitKat and later, the title bar alpha follows the scroll offset, clamped to
                // 0..1. Example: with a 150 px bar, y = 75 gives 0.5, and y = 200 gives 1.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    if (y <= 0) {
                        changeTitleBarAlpha(0f)
                    } else if (y in 1..mTitleBarHeight) {
                        val alpha = y.toFloat() / mTitleBarHeight
                        changeTitleBarAlpha(alpha)
                    } else {
                        changeTitleBarAlpha(1f)
                    }
                }
            }
        })


        rootView.findViewById<View>(R.id.tv_chat)
            .setOnClickListener {
                // Uses the skill owner's user name from mSkillBean, so it relies on showSkillData
                // having run.
                IMHelper.startP2PSession(context, mSkillBean.memberBean.userName)
            }

        rootView.findViewById<View>(R.id.tv_order_now)
            .setOnClickListener { view->
                PayOrderActivity.startActivity(view.context, mSkillBean.memberBean.id )
            }


        findViewById<View>(R.id.cl_anchor_info).setOnClickListener { view->
            ProfileActivity.startActivity(view.context, mSkillBean.memberBean.id)

        }

        mBackIb.setOnClickListener {
            activity!!.onBackPressed()
        }

        mShareIb.setOnClickListener {
            // Only requests share info. The reply arrives in onGetShareInfoSuccess, which opens
            // mShareDialog.
            mPresenter.doShare(3, mSkillBean.skillId)
        }

    }

    override fun initData() {
        // The preview panel is only used when a non-video album photo is tapped in selectAlbum.
        mPreviewPanel = PhotoPreviewPanel(activity)
        arguments?.let {

            // getLong returns 0 for a missing key, so a fragment built without newInstance
            // requests ids of 0.
            mPresenter.getSkillData(it.getLong(KEY_SKILL_ID), it.getLong(KEY_MEMBER_ID))

        }
    }

    override fun showData(userInfo: UserInfo) {

    }


    /**
     * The whole body is in one try, so any exception is logged and every later step is skipped,
     * leaving the page partly filled. mSkillBean is assigned first because loadAlbums, isVideo and
     * the click handlers read it.
     */
    override fun showSkillData(skillBean: SkillBean) {
        try {

            mSkillBean = skillBean

            mTitleTv.text = "${skillBean.skillName}技能"
            mSkillTitleNameTv.text = skillBean.skillName
            mSkillTitleTv.text = skillBean.skillTitle
            // The order buttons are hidden only when a user is logged in and owns this skill;
            // guests and other users see them.
            findViewById<View>(R.id.ll_bottom_operations).visibility =
                if ((UserInfo.isLogin() && mSkillBean.memberBean.id == UserInfo.getUserInfo().id)) {
                    View.GONE
                } else {
                    View.VISIBLE
                }

            findViewById<TextView>(R.id.tv_price)
                .text = ResourceUtils.getStringWithArgs(R.string.skill_price_unit_time, skillBean.skillPrice)
            findViewById<TextView>(R.id.tv_skill_describe)
                .text = skillBean.skillTitle


            // 段位
            findViewById<TextView>(R.id.tv_level).let {
                // An empty level hides the tag entirely instead of showing a blank label.
                if (StringUtils.isEmpty(skillBean.gameLevel)) {
                    it.visibility = View.GONE
                } else {
                    it.text = skillBean.gameLevel
                    it.visibility = View.VISIBLE
                }
            }

            findViewById<TextView>(R.id.tv_deal_count)
                .text = ResourceUtils.getStringWithArgs(R.string.skill_finish_order_count_with_unit, skillBean.orderFinishCount)

            findViewById<TextView>(R.id.tv_rating)
                .also { tv ->
                    findViewById<RatingView>(R.id.rating_view)
                        .also {
                            it.setTouchable(false)
                            it.setIntegerMark(false)
                            // The same appraiseScore drives the read-only star row and the numeric
                            // text beside it.
                            it.setStarMark(mSkillBean.appraiseScore)
                        }
                    tv.text = ResourceUtils.getStringWithArgs(R.string.order_skill_evaluation_with_unit, mSkillBean.appraiseScore)
                }

            // 声音
            if (skillBean.voiceDuration > 0) {
                mVoiceView.visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_skill_describe_voice)
                    .also { voiceTv ->
                        findViewById<ImageView>(R.id.iv_voice_animator)
                            .also { iv ->
                                voiceTv.text = ResourceUtils.getStringWithArgs(R.string.skill_voice_with_unit, skillBean.voiceDuration)

                                // Acts as a toggle on the shared RecordUtils singleton: while
                                // anything is playing, a tap stops it; otherwise it plays this
                                // clip. The image's drawable is taken as an AnimationDrawable that
                                // the listener animates during playback and rewinds to frame 0 on
                                // failure or completion.
                                mVoiceView.setOnClickListener {

                                    if (RecordUtils.getInstance().isPlaying) {
                                        RecordUtils.getInstance().stopRecord(true)
                                    } else {
                                        val drawable = iv.drawable
                                        val animationDrawable = drawable as AnimationDrawable
                                        RecordUtils.getInstance()
                                            .playRecord(skillBean.voice, object : RecordUtils.OnPlayListener {
                                                override fun onFailed(msg: String) {
                                                    animationDrawable.selectDrawable(0)
                                                    animationDrawable.stop()
                                                }

                                                override fun onPlaying(time: Long) {
                                                    animationDrawable.start()
                                                    // While playing, the label shows the time reported
                                                    // by onPlaying; onComplete puts back the full
                                                    // voiceDuration.
                                                    voiceTv.text = ResourceUtils.getStringWithArgs(R.string.skill_voice_with_unit, time)
                                                }

                                                override fun onComplete(time: Long) {
                                                    animationDrawable.selectDrawable(0)
                                                    animationDrawable.stop()
                                                    voiceTv.text = ResourceUtils.getStringWithArgs(R.string.skill_voice_with_unit, skillBean.voiceDuration)
                                                }
                                            })
                                    }
                                }


                                // Removing the runnable first means repeated showSkillData calls
                                // leave a single pending auto-play, 300 ms after the latest call.
                                mVoiceView.removeCallbacks(mAutoPlayRunnable)
                                mVoiceView.postDelayed(mAutoPlayRunnable, 300)
                            }
                    }
            } else {
                mVoiceView.visibility = View.GONE
            }


            loadAlbums(skillBean)



            initMemberInfo(skillBean.memberBean)
        } catch (e: Exception) {
            LogUtils.log("e=${e.message}")
        }

    }




    /**
     * Fills the member card. The follow click reads isFollowed at click time from the same
     * MemberBean held by mSkillBean, so after onSwitchFollowSuccess updates that bean the next tap
     * requests the opposite state.
     */
    private fun initMemberInfo(memberBean: MemberBean) {

        ImageLoadUtils.getInstance().loadCircle(mProfilePhotoIv, memberBean.headImg)

        if (memberBean.isMale) {
            mSexWithAgeTv.setBackgroundResource(R.drawable.sp_corner_male_bg_radius_100)
            mSexWithAgeTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_male, 0, 0, 0)
        } else {
            mSexWithAgeTv.setBackgroundResource(R.drawable.sp_corner_female_bg_radius_100)
            mSexWithAgeTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_female, 0, 0, 0)
        }

        mNickName.text = memberBean.nickName
        mSexWithAgeTv.text = memberBean.age.toString()
        mAnchorIntroductionTv.text = ResourceUtils.getStringWithArgs(R.string.order_anchor_introduction_with_unit,
            memberBean.skillCount,
            memberBean.orderFinishCount)


        mFollowTv.setOnClickListener{
            mPresenter.onFollowUser(memberBean.id, !memberBean.isFollowed)
        }


        if (memberBean.isFollowed) {
            mFollowTv.text = ResourceUtils.getString(R.string.skill_followed)
        } else {
            mFollowTv.text = ResourceUtils.getString(R.string.skill_follow)
        }

    }

    /**
     * memberId is not checked. The cached bean is updated so the follow toggle in initMemberInfo
     * sends the right value next time.
     */
    override fun onSwitchFollowSuccess(memberId: Long, isFollow: Boolean) {
        mSkillBean.memberBean?.let {
            it.setIsFollow(isFollow)
        }
        if (isFollow) {
            mFollowTv.text = ResourceUtils.getString(R.string.skill_followed)
        } else {
            mFollowTv.text = ResourceUtils.getString(R.string.skill_follow)
        }
    }


    /**
     * Rebuilds the album strip. Example: one video and three images give [video, img1, img2,
     * img3], four visible buttons and a shown group. A single item hides the group but still loads
     * it into the big photo. Items beyond the button count get no button.
     */
    private fun loadAlbums(skillBean: SkillBean) {
        mSkillBean = skillBean

        mAlbumList.clear()
        resetAlbumPhoto()

        skillBean.videoList?.let {
            if (!ListUtils.isNullOrEmpty(it)) {
                mAlbumList.add(it[0])
            }
        }

        skillBean.imgList?.let {
            mAlbumList.addAll(it)
        }


        if (mAlbumList.size > 1) {
            val size = mAlbumList.size

            for (i in 0 until size) {
                if (i < mAlbumRadioGroup.childCount) {
                    addAlbumPhoto(i, mAlbumList[i])
                }
            }
            mAlbumRadioGroup.visibility = View.VISIBLE

        } else {
            mAlbumRadioGroup.visibility = View.GONE
        }

        if (mAlbumList.isNotEmpty()) {
            selectAlbum(0)
        }

    }

    /**
     * INVISIBLE rather than GONE keeps each button's space, so visible slots stay in place. Every
     * child is cast to AlphaRadioButton.
     */
    private fun resetAlbumPhoto() {
        val childCount = mAlbumRadioGroup.childCount
        for (i in 0 until childCount) {
            val alphaRadioButton = mAlbumRadioGroup.getChildAt(i) as AlphaRadioButton
            alphaRadioButton.visibility = View.INVISIBLE
        }
    }



    private fun addAlbumPhoto(position: Int, path: String) {

        val alphaRadioButton = mAlbumRadioGroup.getChildAt(position) as AlphaRadioButton
        alphaRadioButton.visibility = View.VISIBLE
        ImageLoadUtils.getInstance().loadCustomView(alphaRadioButton, path)
        // Only slot 0 can carry the video marker, matching isVideo.
        alphaRadioButton.setIsVideo(isVideo(position))

    }

    /**
     * Replaces the big-photo click listener on each selection so it uses this position and path.
     * For images, the preview list holds imgList alone, without the video. Example: album [video,
     * a, b] with position 2 previews b at index 1. If a path repeats, the last match wins.
     */
    private fun selectAlbum(position: Int) {
        if (position < mAlbumList.size) {
            val photoPath = mAlbumList[position]
            ImageLoadUtils.getInstance().load(mBigPhoto, photoPath)

            mBigPhoto.setIsVideo(isVideo(position))

            mBigPhoto.setOnClickListener {

                if (isVideo(position)) {
                    VideoPlayerManger.startPlayVideo(context!!, photoPath)
                } else {
                    val list = ArrayList<String>()
                    var newPosition = 0
                    mSkillBean.imgList.forEach {
                        if (it == photoPath) {
                            newPosition = list.size
                        }
                        list.add(it)
                    }

                    mPreviewPanel.setupPreviewPanel(
                        PhotoPreviewInfo()
                            .setPosition(newPosition)
                            .addPhotoList(list))
                        .showPanel()
                }
            }
        }
    }

    /**
     * True while the dark icons without backgrounds are applied. It flips only when alpha crosses
     * 0.5, so resources and the status bar style are swapped once per crossing rather than on
     * every scroll event.
     */
    private var isTitleBarImageChanged = false

    /**
     * -1 is never a valid alpha, so the first call is always applied.
     */
    private var mLastTitleBarAlpha = -1f

    private fun changeTitleBarAlpha(alpha: Float) {
        // The last applied alpha is kept, so repeated scroll events at
        // the same alpha skip all view updates.
        if (mLastTitleBarAlpha == alpha) {
            return
        }
        mLastTitleBarAlpha = alpha
        // Example: alpha 0.3 gives buttons at 0.7 with white icons and a bar background alpha of
        // 76. Alpha 0.8 gives black icons at 0.8, black title alpha 204, and bar alpha 204.
        if (alpha < 0.5) {
            mBackIb.alpha = 1 - alpha
            mShareIb.alpha = 1 - alpha

            if (isTitleBarImageChanged) {
                isTitleBarImageChanged = false
                SystemUtil.setStatusBar(activity!!.window, false)

                mBackIb.setBackgroundResource(R.drawable.sel_corner_dark_bg)
                mBackIb.setImageResource(R.drawable.icon_arrow_left_white)
                mShareIb.setBackgroundResource(R.drawable.sel_corner_dark_bg)
                mShareIb.setImageResource(R.drawable.icon_share_white)
            }
            // Below the halfway point the title text's alpha is computed from (1 - alpha) * 255,
            // while the bar background just below uses alpha * 255.
            mTitleTv.setTextColor(Color.argb(((1 - alpha) * 255).toInt(), 255, 255, 255))
        } else {
            if (!isTitleBarImageChanged) {
                isTitleBarImageChanged = true
                SystemUtil.setStatusBar(activity!!.window, true)

                mBackIb.background = null
                mShareIb.background = null

                mBackIb.setImageResource(R.drawable.icon_arrow_left_black)
                mShareIb.setImageResource(R.drawable.icon_share_black)
            }

            mBackIb.alpha = alpha
            mShareIb.alpha = alpha

            mTitleTv.setTextColor(Color.argb((alpha * 255).toInt(), 0, 0, 0))
        }
        mTitleBarCl.setBackgroundColor(Color.argb((alpha * 255).toInt(), 255, 255, 255))

    }

    /**
     * True only for slot 0, and only when videoList is non-empty, because loadAlbums puts at most
     * one video at the front.
     */
    private fun isVideo(position: Int): Boolean {
        return ListUtils.isNotEmpty(mSkillBean.videoList) && position == 0
    }

    override fun onGetShareInfoSuccess(shareBean: ShareBean) {
        mShareDialog.showShareDialog(shareBean)
    }

    /**
     * RecordUtils is a singleton that outlives this view, so playback is stopped here along with
     * the pending auto-play; the share dialog is unregistered too.
     */
    override fun onDestroyView() {
        super.onDestroyView()

        mVoiceView.removeCallbacks(mAutoPlayRunnable)

        if (RecordUtils.getInstance().isPlaying) {
            RecordUtils.getInstance().stopRecord(true)
        }

        mShareDialog.unRegister()

    }
}
