/*
 * Shows one user's profile page and acts as the view side of ProfileContract. onViewInflated binds
 * the views, creates the presenter and wires the clicks; initData then reads the user id from the
 * arguments, decides whether this is the signed-in user and asks the presenter for data. The
 * presenter answers through showData, onSwitchFollowSuccess and onGetShareInfoSuccess. showData
 * fills the header, badges, guard strip, album, skills and gifts, and for the signed-in user also
 * copies some fields into the stored UserInfo. A scroll listener fades the title bar in, event-bus
 * events patch single fields, and mAlbumList is shared between loadAlbums, which fills it, and
 * selectAlbum, which reads it.
 */
package com.syvarix.chatroom.feature.mine.profile.view

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.TextView

import com.britetix.androidlib.dialog.LoadingDialog
import com.britetix.androidlib.eventbus.Event
import com.britetix.androidlib.fragment.BaseFragment
import com.britetix.androidlib.fragment.SupportFragmentManager
import com.britetix.androidlib.util.AnimationHelper
import com.britetix.androidlib.util.ListUtils
import com.britetix.androidlib.util.ResourceUtils
import com.britetix.androidlib.util.StringUtils
import com.britetix.androidlib.util.SystemUtil
import com.britetix.androidlib.util.imageloader.ImageLoadUtils
import com.britetix.androidlib.widget.photopreview.PhotoPreviewInfo
import com.britetix.androidlib.widget.photopreview.PhotoPreviewPanel
import com.syvarix.chatroom.R
import com.syvarix.chatroom.common.NobleRankCommon
import com.syvarix.chatroom.common.VipInfoCommon
import com.syvarix.chatroom.dialog.ShareDialog
import com.syvarix.chatroom.feature.im.IMHelper
import com.syvarix.chatroom.feature.login.model.bean.UserInfo
import com.syvarix.chatroom.feature.mine.guard.model.bean.GuardDataBean
import com.syvarix.chatroom.feature.mine.guard.view.GuardActivity
import com.syvarix.chatroom.feature.mine.profile.ProfileContract
import com.syvarix.chatroom.feature.mine.profile.model.bean.SkillBean
import com.syvarix.chatroom.feature.mine.profile.presenter.ProfilePresenter
import com.syvarix.chatroom.feature.mine.profile.view.edit.ProfileEditFragment
import com.syvarix.chatroom.feature.mine.profile.widget.AlphaRadioButton
import com.syvarix.chatroom.feature.mine.profile.widget.ExpandLayout
import com.syvarix.chatroom.feature.mine.profile.widget.GiftItemView
import com.syvarix.chatroom.feature.mine.profile.widget.SkillItemView
import com.syvarix.chatroom.feature.mine.profile.widget.UserInfoView
import com.syvarix.chatroom.feature.order.pay.view.PayOrderActivity
import com.syvarix.chatroom.feature.player.VideoPlayerManger
import com.syvarix.chatroom.feature.room.model.bean.GiftBean
import com.syvarix.chatroom.model.bean.ProfileImageBean
import com.syvarix.chatroom.model.bean.ShareBean
import com.syvarix.chatroom.widget.GradientScrollView
import com.syvarix.chatroom.widget.MyCityPicker.bean.CityBean
import com.syvarix.chatroom.widget.ProfilePhotoView
import com.syvarix.chatroom.widget.VideoImageView
import com.syvarix.chatroom.widget.custominputview.CustomInputView

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The presenter is created in onViewInflated and used by initData, so the base class must inflate
 * the views before it calls initData.
 */
class ProfileFragment : BaseFragment(), ProfileContract.IView {

    /**
     * Stays 0 until the posted runnable measures the title bar; until then the scroll listener
     * does not change the title bar at all.
     */
    private var mTitleBarHeight = 0
    /**
     * Read from the "LONG" argument and compared with the stored user's id; 0 when no arguments
     * were given.
     */
    private var mUserId : Long = 0L
    private lateinit var mPresenter : ProfileContract.IPresenter
    private lateinit var mBackIb : ImageButton
    private lateinit var mShareIb : ImageButton
    private lateinit var mShareDialog : ShareDialog
    private lateinit var mNickName : TextView
    private lateinit var mEditProfileIb : ImageButton
    private lateinit var mScrollView : GradientScrollView
    private lateinit var mSentGiftExpandLayout : ExpandLayout
    private lateinit var mGotGiftExpandLayout : ExpandLayout
    private lateinit var mSkillExpandLayout : ExpandLayout
    /**
     * Null until showData runs the first time; the chat, guard and skill clicks and onShow read
     * it.
     */
    var mUserInfo : UserInfo? = null
    private lateinit var mSexWithAgeTv : TextView
    private lateinit var mLocationTv : TextView
    private lateinit var mSignatureTv : TextView
    private lateinit var mFanCountTv : TextView
    private lateinit var mOnlineTimeTv : TextView
    private lateinit var mAlbumRadioGroup : RadioGroup
    private lateinit var mFollowIv : ImageView
    private lateinit var mProfilePhoto : VideoImageView// 视频效果展示图
    private lateinit var mUserInfoView : UserInfoView
    private lateinit var mNobleRankIv : ImageView
    private lateinit var mVipLevelTv : TextView
    private lateinit var mChatTv : TextView
    private lateinit var mOrderNowTv : TextView

    private lateinit var mTitleBarCl : ConstraintLayout
    private lateinit var mGuardViewCl : ConstraintLayout
    private lateinit var mGuardCountView : CustomInputView
    private lateinit var mGuardContainerLL : LinearLayout

    private lateinit var mPreviewPanel : PhotoPreviewPanel

    /**
     * True when the argument id equals the stored user's id; it decides whether the edit button
     * shows, whether data is saved locally, which guard-count string is used and where the profile
     * image comes from.
     */
    private var isMyProfile : Boolean = false

    /**
     * Album entries in display order: the first video if there is one, then the profile image,
     * then the album list; index i is shown by radio button i.
     */
    private val mAlbumList = java.util.ArrayList<ProfileImageBean>()

    /**
     * Runs only for the signed-in user's own profile, after data has loaded and only on resume; it
     * re-reads the stored UserInfo and updates the info view, nick name and age text.
     */
    override fun onShow(isResume: Boolean) {
        val userInfo = UserInfo.getUserInfo()
        if (mUserInfo != null && isMyProfile && isResume) {
            mUserInfoView.refreshView(userInfo)
            mNickName.text = userInfo.nickName
            mSexWithAgeTv.text = userInfo.age.toString()
        }
    }

    override fun setContextView(inflater : LayoutInflater, container : ViewGroup?, savedInstanceState : Bundle?) : View {
        return inflater.inflate(R.layout.profile_fragment, container, false)
    }

    /**
     * The presenter must be created first, because the click listeners below and initData call it.
     */
    override fun onViewInflated(rootView : View) {
        mPresenter = ProfilePresenter(this)
        mLoadingDialog = LoadingDialog(context)
        mShareDialog = ShareDialog(rootView.context)
        mBackIb = rootView.findViewById(R.id.ib_back)
        mShareIb = rootView.findViewById(R.id.ib_share)
        mNickName = rootView.findViewById(R.id.tv_nick_name)
        mEditProfileIb = rootView.findViewById(R.id.ib_edit_profile)
        mScrollView = rootView.findViewById(R.id.scrollView)
        mTitleBarCl = rootView.findViewById(R.id.cl_title_bar)
        mSkillExpandLayout = rootView.findViewById(R.id.expand_layout_skill)
        mGotGiftExpandLayout = rootView.findViewById(R.id.expand_layout_got_gift)
        mSentGiftExpandLayout = rootView.findViewById(R.id.expand_layout_sent_gift)
        mSexWithAgeTv = rootView.findViewById(R.id.tv_sex_with_age)
        mLocationTv = rootView.findViewById(R.id.tv_location)
        mSignatureTv = rootView.findViewById(R.id.tv_signature)
        mFanCountTv = rootView.findViewById(R.id.tv_fan_count)
        mOnlineTimeTv = rootView.findViewById(R.id.tv_online_time)
        mFollowIv = rootView.findViewById(R.id.iv_follow)
        mProfilePhoto = rootView.findViewById(R.id.iv_profile_photo)
        mUserInfoView = rootView.findViewById(R.id.ll_user_info)
        mGuardViewCl = rootView.findViewById(R.id.cl_guard)
        mGuardCountView = rootView.findViewById(R.id.item_guard_count)
        mGuardContainerLL = rootView.findViewById(R.id.ll_guard_list)
        mVipLevelTv = findViewById(R.id.tv_vip)
        mNobleRankIv = findViewById(R.id.iv_noble_rank)
        mChatTv = findViewById(R.id.tv_chat)
        mOrderNowTv = findViewById(R.id.tv_order_now)

        mEditProfileIb.setOnClickListener {
            // Pushes ProfileEditFragment with animation into the R.id.container view of the
            // hosting activity.
            SupportFragmentManager.Builder(activity!!).setAnimation(true)
                    .setFragment(ProfileEditFragment.newInstance() as BaseFragment)
                    .setContainerViewId(R.id.container)
                    .build()
                    .startFragment(true)
        }

        mAlbumRadioGroup = rootView.findViewById(R.id.radioGroup)
        // Five fixed buttons map to album indices 0 to 4; selectAlbum ignores an index that is not
        // below the size of mAlbumList.
        mAlbumRadioGroup.setOnCheckedChangeListener { _ : RadioGroup, checkedId : Int ->
            when (checkedId) {
                R.id.rb_album_first -> this.selectAlbum(0)
                R.id.rb_album_second -> this.selectAlbum(1)
                R.id.rb_album_third -> this.selectAlbum(2)
                R.id.rb_album_fourth -> this.selectAlbum(3)
                R.id.rb_album_fifth -> this.selectAlbum(4)
            }
        }

        // Posted so that measuredHeight is read after the layout pass; read directly here it could
        // still be 0.
        mTitleBarCl.post(object : Runnable {
            override fun run() {
                mTitleBarHeight = mTitleBarCl.measuredHeight
            }
        })

        mScrollView.setScrollViewListener(object : GradientScrollView.ScrollViewListener {
            override fun onScrollChanged(scrollView: GradientScrollView?, x: Int, y: Int, lastX: Int, lastY: Int) {
                // Also keeps the division below from running with a zero height.
                if (mTitleBarHeight == 0) {
                    return
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    if (y <= 0) {
                        changeTitleBarAlpha(0f)
                    } else if (y in 1..mTitleBarHeight) {
                        // Linear fade over the title bar height: with a height of 200, y = 50
                        // gives 0.25, and y = 300 falls to the else branch and gives 1.
                        changeTitleBarAlpha(y / mTitleBarHeight.toFloat())
                    } else {
                        changeTitleBarAlpha(1f)
                    }
                }
            }
        })

        mChatTv.setOnClickListener {
            // userName is null if no profile data has arrived yet.
            IMHelper.startP2PSession(context, mUserInfo?.userName)
        }

        mOrderNowTv.setOnClickListener {
            PayOrderActivity.startActivity(it.context, mUserId)
        }

        mBackIb.setOnClickListener {
            activity!!.finish()
        }

        mShareIb.setOnClickListener {
            // Asks the presenter for share info with type 2 and this user id; the answer comes
            // back in onGetShareInfoSuccess.
            mPresenter.doShare(2, mUserId)
        }
    }

    override fun initData() {
        mPreviewPanel = PhotoPreviewPanel(activity)
        // Without arguments nothing is loaded and mUserId stays 0.
        arguments?.let {
            mUserId = it.getLong("LONG")
            isMyProfile = UserInfo.getUserInfo().id == mUserId
            // The presenter answers through showData.
            mPresenter.getProfileData(mUserId, isMyProfile)
        }
    }

    override fun showData(userInfo: UserInfo) {
        mUserInfo = userInfo
        if (isMyProfile) {
            // For the own profile, the server copy of video, album, profile image, location, hobby
            // and job is written into the stored UserInfo, and save() persists it; onShow and the
            // PROFILE_RESOURCES_UPDATED event later read that stored copy.
            mEditProfileIb.visibility = View.VISIBLE
            //保存视频、相册、头像、所在地、爱好、工作信息到本地
            val u = UserInfo.getUserInfo()
            u.videoList = userInfo.videoList
            u.albumList = userInfo.albumList
            u.profileImage = userInfo.profileImage
            u.location = userInfo.location
            u.setHobby(userInfo.getHobby())
            u.setJob(userInfo.getJob())
            u.save()
        } else {
            // For other users the order button shows only when they have skills; when it is
            // hidden, the chat button is widened to 70% of the parent and anchored to its end, so
            // it takes the freed space.
            mOrderNowTv.visibility = if (ListUtils.isNotEmpty(mUserInfo?.skillList)) View.VISIBLE else View.GONE
            if (mOrderNowTv.visibility == View.GONE) {
                (mChatTv.layoutParams as ConstraintLayout.LayoutParams).run {
                    matchConstraintPercentWidth = 0.7f
                    endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                    mChatTv.layoutParams = this
                }
            }
            // The follow button and the bottom chat/order bar are shown only for other users.
            findViewById<View>(R.id.fl_follow).visibility = View.VISIBLE
            findViewById<View>(R.id.ll_bottom_operations).visibility = View.VISIBLE
        }

        if (userInfo.isMale()) {
            mSexWithAgeTv.setBackgroundResource(R.drawable.sp_corner_male_bg_radius_3)
            mSexWithAgeTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_male, 0, 0, 0)
        } else {
            mSexWithAgeTv.setBackgroundResource(R.drawable.sp_corner_female_bg_radius_3)
            mSexWithAgeTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_female, 0, 0, 0)
        }
        mNickName.text = userInfo.nickName
        mSexWithAgeTv.text = userInfo.age.toString()

        // A non-null location is shown; a null location hides the view. An empty string still
        // counts as a location.
        val location = userInfo.location
        if (location != null) {
            mLocationTv.text = location
            mLocationTv.visibility = View.VISIBLE
        }
        if (userInfo.location == null) {
            mLocationTv.visibility = View.GONE
        }

        if (VipInfoCommon.isVip(userInfo.vipInfo.level)) {
            mVipLevelTv.text = ResourceUtils.getStringWithArgs(R.string.vip_with_argument, userInfo.vipInfo.level)
            mVipLevelTv.visibility = View.VISIBLE
        } else {
            mVipLevelTv.visibility = View.GONE
        }

        if (NobleRankCommon.isNoble(userInfo.nobleRank.level)) {
            ImageLoadUtils.getInstance().load(mNobleRankIv, userInfo.nobleRank.medalSimpleImg)
            mNobleRankIv.visibility = View.VISIBLE
        } else {
            mNobleRankIv.visibility = View.GONE
        }

        mFanCountTv.text = ResourceUtils.getStringWithArgs(R.string.fan_with_argument, userInfo.fansNum)

        // Requests the opposite of the current follow state; the result arrives in
        // onSwitchFollowSuccess, which updates isFollow on mUserInfo, the same object captured
        // here.
        mFollowIv.setOnClickListener {
            mPresenter.onFollowUser(userInfo.id, !userInfo.isFollowed())
        }
        if (userInfo.isFollowed()) {
            mFollowIv.setImageResource(R.drawable.icon_liked)
        } else {
            mFollowIv.setImageResource(R.drawable.icon_like_normal)
        }

        // An empty or missing signature shows "无" ("none") instead.
        mSignatureTv.text = if (StringUtils.isNotEmpty(userInfo.getSignature())) userInfo.getSignature() else "无"

        // 守护成员
        val countStr = if (isMyProfile) R.string.profile_total_my_guard_count else  R.string.profile_total_his_guard_count
        mGuardCountView.setItemNameText(ResourceUtils.getStringWithArgs(countStr, userInfo.memberGuardCount))
        mGuardViewCl.setOnClickListener {
            // mUserInfo was assigned at the top of showData, so the non-null assertion holds once
            // data has been shown.
            GuardActivity.startActivity(context!!, userInfo.id, mUserInfo!!.userName.toString())
        }
        if (userInfo.memberGuardCount > 0) {
            //需要等到控件加载完成后才能去获取准确宽度
            mGuardContainerLL.post {
                mGuardContainerLL.removeAllViews()
                initGuardList(userInfo.memberGuardList, mGuardContainerLL.measuredWidth)
            }
            mGuardContainerLL.visibility = View.VISIBLE
        } else {
            mGuardContainerLL.visibility = View.GONE
        }

        loadAlbums(userInfo)
        // mUserInfo was set to userInfo at the start of this method, so this reads the same data
        // just shown.
        val oldUserInfo = mUserInfo
        if (oldUserInfo != null) {
            showSkillItem(oldUserInfo.skillList)

            val receivedGiftList = oldUserInfo.receivedGiftList
            showGiftList(receivedGiftList, mGotGiftExpandLayout)

            val sentGiftList = oldUserInfo.sentGiftList
            showGiftList(sentGiftList, mSentGiftExpandLayout)
        }
        mUserInfo?.let {
            mUserInfoView.refreshView(it)
        }
    }

    override fun onSwitchFollowSuccess(memberId: Long, isFollow: Boolean) {
        // The follow flag is stored as 1 for followed and 2 for not followed; only a new follow
        // plays the scale animation.
        mUserInfo?.isFollow = if (isFollow) 1 else 2
        if (isFollow) {
            mFollowIv.setImageResource(R.drawable.icon_liked)
            mFollowIv.startAnimation(AnimationHelper.getScaleAnimationShow(false))
        } else {
            mFollowIv.setImageResource(R.drawable.icon_like_normal)
        }
    }

    /**
     * Rebuilds mAlbumList and the thumbnails. Example: one video and three album photos give
     * [video, profile image, a1, a2, a3], five entries, all five buttons shown. With only the
     * profile image the size is 1, so the button row is hidden, but entry 0 is still shown large.
     */
    private fun loadAlbums(userInfo: UserInfo) {
        // 相册
        mAlbumList.clear()
        // Hiding every button first keeps thumbnails from a longer earlier list from staying
        // visible; INVISIBLE keeps their space in the row.
        resetAlbumPhoto()
        if (!ListUtils.isNullOrEmpty(userInfo.videoList)) {
            // Only the first video is added, whatever the size of videoList.
            mAlbumList.add(userInfo.videoList!![0])
        }
        // The own profile uses the full profileImage bean; for others the head image path is
        // wrapped in a new bean.
        if (isMyProfile) {
            mAlbumList.add(userInfo.profileImage)
        } else {
            mAlbumList.add(ProfileImageBean(userInfo.headImg))
        }

        userInfo.albumList?.let { mAlbumList.addAll(it) }
        if (mAlbumList.size > 1) {
            (0 until mAlbumList.size).forEach { i ->
                if (i < mAlbumRadioGroup.childCount) {
                    addAlbumPhoto(i, mAlbumList[i])
                }
            }
            mAlbumRadioGroup.visibility = View.VISIBLE
        } else {
            mAlbumRadioGroup.visibility = View.GONE
        }
        if (mAlbumList.isNotEmpty()) {
            // Shows entry 0 large and sets its click action.
            selectAlbum(0)
        }
    }

    /**
     * The first three skills go in the always-visible head and the rest go in the expandable part;
     * each item opens SkillFragment for its skill. Items are added without clearing the layout
     * first.
     */
    private fun showSkillItem(skillList : ArrayList<SkillBean>?) {
        skillList?.forEachIndexed{ index, bean ->
            val skillItem = SkillItemView(context).setData(bean)
            if (index < 3) {
                mSkillExpandLayout.addHeadItem(skillItem)
            } else {
                mSkillExpandLayout.addExpandItem(skillItem)
            }
            skillItem.setOnClickListener {
                // The non-null assertion throws if mUserInfo is null when the item is tapped.
                SupportFragmentManager.Builder(activity!!).setAnimation(true)
                        .setFragment(SkillFragment.newInstance(bean.skillId, mUserInfo?.id!!) as BaseFragment)
                        .setContainerViewId(R.id.container)
                        .build()
                        .startFragment(true)
            }
        }
        if (skillList != null && skillList.isNotEmpty()) {
            // The title "技能" means "skills"; the count is the full list size, including expandable
            // items.
            mSkillExpandLayout.setTotalItemCount("技能", skillList.size)
            mSkillExpandLayout.visibility = View.VISIBLE
        } else {
            mSkillExpandLayout.visibility = View.GONE
        }
    }

    /**
     * Packs gifts four to a row: for 10 gifts, indices 0–3 form the head row, and 4–7 and 8–9 form
     * two expandable rows. The row created just below is replaced at i = 0 before anything is
     * added to it.
     */
    private fun showGiftList(giftList : ArrayList<GiftBean>, expandLayout : ExpandLayout) {
        if (ListUtils.isNotEmpty(giftList)) {
            var giftItemLL = GiftItemView(context)
            // Identity comparison picks the "received gifts" title for the received layout and the
            // "sent gifts" title for any other.
            expandLayout.setTotalItemCount(if ((mGotGiftExpandLayout === expandLayout)) "收到的礼物" else "送出的礼物", giftList.size)
            for (i in giftList.indices) {
                if (i % 4 == 0) {
                    giftItemLL = GiftItemView(context)
                    if (i == 0) {
                        expandLayout.addHeadItem(giftItemLL)
                    } else {
                        expandLayout.addExpandItem(giftItemLL)
                    }
                }
                giftItemLL.addData(giftList[i])
            }
        } else {
            // Only the empty case sets visibility here; the non-empty case leaves it as the layout
            // had it.
            expandLayout.visibility = View.GONE
        }
    }

    private fun resetAlbumPhoto() {
        (0 until mAlbumRadioGroup.childCount).forEach{
            (mAlbumRadioGroup.getChildAt(it) as AlphaRadioButton).visibility = View.INVISIBLE
        }
    }

    /**
     * position must be below the radio group's child count; loadAlbums checks this before calling.
     */
    private fun addAlbumPhoto(position : Int, profileBean : ProfileImageBean) {
        val radioButton = mAlbumRadioGroup.getChildAt(position) as AlphaRadioButton
        radioButton.visibility = View.VISIBLE
        ImageLoadUtils.getInstance().loadCustomView(radioButton, profileBean.path)
        radioButton.setIsVideo(profileBean.isVideo)
    }

    /**
     * Shows entry position in the large view and replaces its click action. A video opens the
     * player, and a photo opens the preview over the non-video entries only.
     */
    private fun selectAlbum(position : Int) {
        if (position < mAlbumList.size) {
            val profileBean = mAlbumList[position]
            ImageLoadUtils.getInstance().load(mProfilePhoto, profileBean.path)
            mProfilePhoto.setIsVideo(profileBean.isVideo)
            mProfilePhoto.setOnClickListener {
                if(profileBean.isVideo){
                    VideoPlayerManger.startPlayVideo(context!!, profileBean.path)
                } else {

                    // curIndex is the position among photos only. Example: [video, profile image
                    // id A, photo id B] with B selected gives the list [A path, B path] and
                    // curIndex 1. Matching is by id, so if ids repeat, the last match wins.
                    val previewPhotoList = ArrayList<String>()
                    var curIndex = 0
                    mAlbumList.forEach {
                        if (!it.isVideo) {
                            if (it.id == profileBean.id) {
                                curIndex = previewPhotoList.size
                            }
                            previewPhotoList.add(it.path)
                        }
                    }

                    mPreviewPanel.setupPreviewPanel(PhotoPreviewInfo()
                            .setPosition(curIndex)
                            .addPhotoList(previewPhotoList))
                            .showPanel()
                }
            }
        }
    }

    override fun showSkillData(skillBean: SkillBean) {

    }

    override fun onGetShareInfoSuccess(shareBean: ShareBean) {
        // Shows the share info fetched after the share button was tapped.
        mShareDialog.showShareDialog(shareBean)
    }

    /**
     * Runs on the main thread because every branch changes views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun onEvent(event: Event) {
        when(event.name) {
            "NICK_NAME_UPDATED" -> {
                // This event's data is expected to be a String; any other type throws
                // ClassCastException.
                mNickName.text = event.data as String
            }
            "PROFILE_RESOURCES_UPDATED" -> {
                // Reloads the album from the stored UserInfo, not from the server.
                loadAlbums(UserInfo.getUserInfo())
            }
            "LOCATION_UPDATED" -> {
                (event.data as CityBean).name?.let {
                    mLocationTv.text = it
                    mLocationTv.visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * Fits five guards per row with four gaps: a 1000 px container and a 30 px gap give (1000 −
     * 120) / 5 = 176 px per item. The last item gets no right margin, so five items fill the row
     * exactly.
     */
    private fun initGuardList(memberGuardList: ArrayList<GuardDataBean>?, containerWidth : Int) {
        memberGuardList?.let {
            val itemWidth = (containerWidth - ResourceUtils.getDimen(R.dimen.dp_10) * 4) / 5
            memberGuardList.forEachIndexed { index, dataBean ->
                val guardItem = ProfilePhotoView(mGuardContainerLL.context)
                val params = LinearLayout.LayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT)
                // 最后一项不留右边距
                if (index < memberGuardList.size - 1) {
                    params.rightMargin = ResourceUtils.getDimen(R.dimen.dp_10)
                }
                guardItem.layoutParams = params
                guardItem.loadPhoto(dataBean.headImg, dataBean.guardImg)
                mGuardContainerLL.addView(guardItem)
            }
        }
    }

    /**
     * Cross-fades the title bar. Below 0.5 the light icons on dark rounded backgrounds fade out as
     * the bar fades in; at 0.5 and above the dark, background-free icons fade back in. Example:
     * 0.25 gives icons 0.75 and bar alpha 63; 0.8 gives icons 0.8 and bar alpha 204.
     */
    private fun changeTitleBarAlpha(alpha : Float) {
        // Repeated scroll callbacks with the same value do no work.
        if (mTitleBarAlpha == alpha) {
            return
        }
        mTitleBarAlpha = alpha
        if (alpha < 0.5) {
            mBackIb.alpha = (1 - alpha)
            mShareIb.alpha = (1 - alpha)
            mEditProfileIb.alpha = (1 - alpha)
            // The flag makes the status bar and icon resources switch only once each time alpha
            // crosses 0.5, not on every scroll step.
            if (isTitleBarImageChanged) {
                isTitleBarImageChanged = false
                SystemUtil.setStatusBar(activity!!.window, false)
                mBackIb.setBackgroundResource(R.drawable.sel_corner_dark_bg)
                mBackIb.setImageResource(R.drawable.icon_arrow_left_white)
                mShareIb.setBackgroundResource(R.drawable.sel_corner_dark_bg)
                mShareIb.setImageResource(R.drawable.icon_share_white)
                mEditProfileIb.setBackgroundResource(R.drawable.sel_corner_dark_bg)
                mEditProfileIb.setImageResource(R.drawable.icon_edit_my_profile)
            }
        } else {
            if (!isTitleBarImageChanged) {
                isTitleBarImageChanged = true
                SystemUtil.setStatusBar(activity!!.window, true)
                mBackIb.background = null
                mShareIb.background = null
                mEditProfileIb.background = null
                mBackIb.setImageResource(R.drawable.icon_arrow_left_black)
                mShareIb.setImageResource(R.drawable.icon_share_black)
                mEditProfileIb.setImageResource(R.drawable.icon_edit_my_profile_black)
            }
            mBackIb.alpha = alpha
            mShareIb.alpha = alpha
            mEditProfileIb.alpha = alpha
        }
        // A white background whose alpha runs from 0 to 255 as alpha goes from 0 to 1.
        mTitleBarCl.setBackgroundColor(Color.argb((255 * alpha).toInt(), 255, 255, 255))
    }

    /**
     * False while the light-icon set is active; set to true when alpha reaches 0.5.
     */
    private var isTitleBarImageChanged = false

    /**
     * Starts at -1, a value alpha never takes, so the first call always applies.
     */
    private var mTitleBarAlpha = -1f

    override fun onDestroyView() {
        super.onDestroyView()
        // Unregisters the share dialog when the view goes away, as the dialog lives only as long
        // as this view.
        mShareDialog.unRegister()
    }


    companion object {
        /**
         * The id is stored under "LONG", the key initData reads, and it becomes the profile's user
         * id.
         */
        fun newInstance(orderId : Long) : ProfileFragment {
            val fragment = ProfileFragment()
            val bundle = Bundle()
            bundle.putLong("LONG", orderId)
            fragment.arguments = bundle
            return fragment
        }
    }
}
