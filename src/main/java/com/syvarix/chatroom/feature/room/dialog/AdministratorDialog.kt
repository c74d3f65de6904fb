/*
 * Shows a room member's card (follow icon, nickname, signature, ID, avatar with frame, VIP tag,
 * gender and age badge, role label, medal) plus that member's skills and the room operations
 * offered for them. Taps are forwarded to an OnRoomOperatorListener. The constructor inflates the
 * layout and wires views and click handlers. updateData must then be called before any tap,
 * because every handler reads the lateinit member fields. updateData stores the shown member and
 * the viewer, and updateView hides personal actions when they are the same member and refills both
 * grids from memberBean.
 */
package com.syvarix.chatroom.feature.room.dialog

import android.content.Context
import android.view.View
import android.widget.AdapterView
import android.widget.GridView
import android.widget.ImageView
import android.widget.TextView

import com.britetix.androidlib.fragment.BaseFragment
import com.britetix.androidlib.fragment.SupportFragmentManager
import com.britetix.androidlib.util.AnimationHelper
import com.britetix.androidlib.util.ListUtils
import com.britetix.androidlib.util.ResourceUtils
import com.britetix.androidlib.util.StringUtils
import com.britetix.androidlib.util.imageloader.ImageLoadUtils
import com.syvarix.chatroom.R
import com.syvarix.chatroom.common.Role
import com.syvarix.chatroom.common.VipInfoCommon
import com.syvarix.chatroom.dialog.BaseDialog
import com.syvarix.chatroom.feature.mine.profile.model.bean.SkillBean
import com.syvarix.chatroom.feature.mine.profile.view.ProfileActivity
import com.syvarix.chatroom.feature.mine.profile.view.SkillFragment
import com.syvarix.chatroom.feature.order.pay.view.PayOrderActivity
import com.syvarix.chatroom.feature.room.dialog.adapter.OnOperatorItemClickListener
import com.syvarix.chatroom.feature.room.dialog.adapter.OperatorAdapter
import com.syvarix.chatroom.feature.room.dialog.adapter.SkillAdapter
import com.syvarix.chatroom.feature.room.dialog.adapter.bean.OperatorBean
import com.syvarix.chatroom.feature.room.model.bean.RoomMemberBean
import com.syvarix.chatroom.feature.room.view.OnRoomOperatorListener
import com.syvarix.chatroom.widget.ProfilePhotoView

/**
 * 描述 :管理员弹窗
 */
class AdministratorDialog(context: Context, private val onRoomOperatorListener: OnRoomOperatorListener) :
    BaseDialog(context), OnOperatorItemClickListener {

    private lateinit var mLikeIv: ImageView
    private lateinit var mUserIdTv: TextView
    private lateinit var mUserRoleTv: TextView
    private lateinit var mNickNameTv: TextView
    private lateinit var mSignatureTv: TextView
    private lateinit var mProfilePhotoView: ProfilePhotoView
    private lateinit var mSexWithAgeTv: TextView
    private lateinit var mSendGiftTv: TextView
    private lateinit var mSendDivider: View
    private lateinit var mOrderDivider: View
    private lateinit var mOrderNowTv: TextView
    private lateinit var mVipLevelTv: TextView
    private lateinit var mNobleRankIv: ImageView
    private lateinit var mSkillGv: GridView
    private lateinit var mOperatorGv: GridView
    private lateinit var mSkillAdapter: SkillAdapter
    private lateinit var mOperatorAdapter: OperatorAdapter
    /**
     * Member whose card is shown, and myMemberBean is the viewer. Both are lateinit, so a tap
     * before updateData throws UninitializedPropertyAccessException.
     */
    private lateinit var memberBean: RoomMemberBean
    private lateinit var myMemberBean: RoomMemberBean
    /**
     * The dialog owns these lists and the adapters are built on the same instances. They are
     * cleared and refilled in place, followed by notifyDataSetChanged, and are never replaced.
     */
    private val mSkillData = ArrayList<SkillBean>()
    private val mOperatorData = ArrayList<OperatorBean>()

    init {
        setContentView(R.layout.dialog_administrator)
        initView()
    }

    private fun initView() {

        mLikeIv = findViewById(R.id.iv_like)
        mUserIdTv = findViewById(R.id.tv_user_id)
        mUserRoleTv = findViewById(R.id.tv_role)
        mNickNameTv = findViewById(R.id.tv_nick_name)
        mSignatureTv = findViewById(R.id.tv_signature)
        mProfilePhotoView = findViewById(R.id.profile_photo_view)
        mSexWithAgeTv = findViewById(R.id.tv_sex_with_age)
        mSendGiftTv = findViewById(R.id.tv_send_gift)
        mSendDivider = findViewById(R.id.divider_send_gift)
        mOrderNowTv = findViewById(R.id.tv_order)
        mVipLevelTv = findViewById(R.id.tv_vip)
        mOrderDivider = findViewById(R.id.divider_order)
        mNobleRankIv = findViewById(R.id.iv_noble_rank)
        mSkillGv = findViewById(R.id.gv_skills)
        mSkillAdapter = SkillAdapter(context, mSkillData)
        mSkillGv.adapter = mSkillAdapter
        mOperatorGv = findViewById(R.id.gv_operators)
        // The operator adapter is created here but only attached to its grid in showOperators, on
        // each update.
        mOperatorAdapter = OperatorAdapter(context, mOperatorData, this)

        findViewById<View>(R.id.iv_close).setOnClickListener { dismiss() }
        //点赞
        mLikeIv.setOnClickListener {
            // Sends the inverted follow flag but leaves the icon as it is. The icon only changes
            // when updateFollowStatus is later called with this memberId, and the dialog stays
            // open.
            onRoomOperatorListener.onFollowUser(memberBean.memberId, !memberBean.isFollow)
        }
        //送礼物
        mSendGiftTv.setOnClickListener {
            onRoomOperatorListener.onSendGift(memberBean)
            dismiss()
        }
        //现在下单
        mOrderNowTv.setOnClickListener {
            PayOrderActivity.startActivity(context, memberBean.memberId)
            dismiss()
        }
        //查看资料
        findViewById<View>(R.id.tv_open_profile).setOnClickListener {
            ProfileActivity.startActivity(context, memberBean.memberId)
            dismiss()
        }

        // The cast requires the listener to be a BaseFragment, which hosts the skill page in
        // R.id.container; any other listener throws ClassCastException. The position indexes
        // mSkillData, the same list the skill adapter displays.
        mSkillGv.onItemClickListener = AdapterView.OnItemClickListener { _, _, position, _ ->
            SupportFragmentManager.Builder(onRoomOperatorListener as BaseFragment)
                .setAnimation(true)
                .setFragment(SkillFragment.newInstance(mSkillData[position].skillId, memberBean.memberId))
                .setContainerViewId(R.id.container)
                .build().startFragment(true)
            dismiss()
        }

    }

    /**
     * Maps operator type codes from roomOperateList to listener calls. Seat actions pass
     * memberBean.microNum, and invite passes -1 with the userName. Codes 5 and 6 pass false and
     * true to onLockSeatChanged. Unknown codes do nothing, yet the dialog is still dismissed.
     */
    override fun onOperatorItemClick(type: Int) {
        when (type) {
            1 -> onRoomOperatorListener.onUpToMicro(-1, memberBean.userName) //邀请上麦
            2 -> onRoomOperatorListener.onOutToMicro(memberBean.microNum, memberBean.userName) //下麦
            3 -> onRoomOperatorListener.onSeatMicroChanged(memberBean.microNum, true)  //闭麦
            4 -> onRoomOperatorListener.onSeatMicroChanged(memberBean.microNum, false)  //开麦
            5 -> onRoomOperatorListener.onLockSeatChanged(memberBean.microNum, false) //锁麦
            6 -> onRoomOperatorListener.onLockSeatChanged(memberBean.microNum, true)  //解锁
            7 -> onRoomOperatorListener.onSetAdministrator(memberBean.memberId) //设为管理员
            8 -> onRoomOperatorListener.onUnSetAdministrator(memberBean.memberId) //取消为管理员
            9 -> onRoomOperatorListener.onRemoveFromSeat(memberBean.userName)  //踢下麦
            // The timing dialog is shown first and then this dialog is dismissed beneath it.
            10 -> CountTimeDialog(context, memberBean.microNum, onRoomOperatorListener).show() //设置抱麦时间
            else -> {
            }
        }
        dismiss()

    }


    /**
     * Returns this so a caller can chain calls, as in updateData(target, me).show(). It may be
     * called again on the same instance to show another member.
     */
    fun updateData(memberBean: RoomMemberBean, myMemberBean: RoomMemberBean): AdministratorDialog {
        this.memberBean = memberBean
        this.myMemberBean = myMemberBean
        updateView()
        return this

    }

    /**
     * 更新View
     */
    private fun updateView() {

        // A viewer can't follow, gift or order themselves. The else branch restores these views
        // because a reused dialog may earlier have shown the viewer's own card.
        if (isMyself()) {
            mLikeIv.visibility = View.GONE
            mSendGiftTv.visibility = View.GONE
            mSendDivider.visibility = View.GONE
            mOrderNowTv.visibility = View.GONE
            mOrderDivider.visibility = View.GONE
        } else {
            mLikeIv.visibility = View.VISIBLE
            mSendGiftTv.visibility = View.VISIBLE
            mSendDivider.visibility = View.VISIBLE
            mOrderNowTv.visibility = View.VISIBLE
            mOrderDivider.visibility = View.VISIBLE
        }


        showUserInfo()
        showSkills()
        showOperators()

    }

    /**
     * 显示用户资料
     */
    private fun showUserInfo() {
        //关注状态
        updateFollowStatus(memberBean.memberId, memberBean.isFollow, false)
        //昵称
        mNickNameTv.text = memberBean.nickName

        //签名
        mSignatureTv.text = memberBean.signature
        // ID
        mUserIdTv.text = ResourceUtils.getStringWithArgs(R.string.mine_id, memberBean.userName)


        // loadPhoto receives both the avatar and the frame image. Null handling is left to
        // ProfilePhotoView.
        val headImg = memberBean.headImg
        //头像
        mProfilePhotoView.loadPhoto(headImg, memberBean.headFrameImg)

        //VIP
        if (VipInfoCommon.isVip(memberBean.vipLevel)) {
            // The tag is shown only when VipInfoCommon.isVip accepts the level, and the level
            // number is formatted into the string resource.
            mVipLevelTv.text = ResourceUtils.getStringWithArgs(R.string.vip_with_argument, memberBean.vipLevel)
            mVipLevelTv.visibility = View.VISIBLE
        } else {
            mVipLevelTv.visibility = View.GONE
        }

        // Anything not flagged male gets the female background and icon. The badge text is the
        // plain age number, for example 23 becomes "23".
        if (memberBean.isMale) {
            mSexWithAgeTv.setBackgroundResource(R.drawable.sp_corner_male_bg_radius_3)
            mSexWithAgeTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_male, 0, 0, 0)
        } else {
            mSexWithAgeTv.setBackgroundResource(R.drawable.sp_corner_female_bg_radius_3)
            mSexWithAgeTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_female, 0, 0, 0)
        }
        mSexWithAgeTv.text = memberBean.age.toString()


        // Only owners and administrators get a label. Owner is checked first, so a role passing
        // both checks shows the owner text.
        var visibility = View.VISIBLE
        if (Role.isRoomOwner(memberBean.role)) {
            mUserRoleTv.text = "房主"
        } else if (Role.isRoomAdministrator(memberBean.role)) {
            mUserRoleTv.text = "管理员"
        } else {
            visibility = View.GONE
        }
        mUserRoleTv.visibility = visibility

        // The medal is loaded only for a non-empty URL. Otherwise the view is hidden, so a
        // previous member's medal doesn't linger.
        if (StringUtils.isNotEmpty(memberBean.degreeMedalSimpleImg)) {
            ImageLoadUtils.getInstance().load(mNobleRankIv, memberBean.degreeMedalSimpleImg)
            mNobleRankIv.visibility = View.VISIBLE
        } else {
            mNobleRankIv.visibility = View.GONE
        }

    }

    /**
     * 显示技能
     */
    private fun showSkills() {
        // Clearing first drops the previous member's skills. A null or empty skillList leaves the
        // grid empty.
        mSkillData.clear()
        if (ListUtils.isNotEmpty(memberBean.skillList)) {
            mSkillData.addAll(memberBean.skillList)
        }
        mSkillAdapter.notifyDataSetChanged()

    }


    /**
     * 显示操作项
     */
    private fun showOperators() {
        // Each type code becomes an OperatorBean tagged with whether the viewer is looking at
        // their own card. An empty roomOperateList yields an empty grid.
        mOperatorData.clear()
        val isMyself = isMyself()
        if (ListUtils.isNotEmpty(memberBean.roomOperateList)) {
            for (type in memberBean.roomOperateList) {
                mOperatorData.add(OperatorBean(type, isMyself))
            }
        }
        // Reassigning the same adapter on every update also attaches it on the first call.
        mOperatorGv.adapter = mOperatorAdapter
        mOperatorAdapter.notifyDataSetChanged()

    }


    /**
     * Identity rests only on memberId equality.
     */
    private fun isMyself(): Boolean {
        val memberId = memberBean.memberId
        return memberId == myMemberBean.memberId
    }

    /**
     * 更新关注状态
     */
    fun updateFollowStatus(memberId: Long, isFollow: Boolean, isAnimation: Boolean) {
        // Calls for any other member are ignored, so a follow result arriving after the dialog was
        // reused can't change the wrong card. The bean's flag is updated so the next tap sends the
        // opposite value. Animation plays only on becoming followed and only when requested;
        // showUserInfo passes false.
        if (memberBean.memberId == memberId) {
            memberBean.setIsFollow(isFollow)
            if (isFollow) {
                mLikeIv.setImageResource(R.drawable.icon_liked)
                if (isAnimation) {
                    mLikeIv.startAnimation(AnimationHelper.getScaleAnimationShow(false))
                }
            } else {
                mLikeIv.setImageResource(R.drawable.icon_like_normal)
            }
        }

    }
}
