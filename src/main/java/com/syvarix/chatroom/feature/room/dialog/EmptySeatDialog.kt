/*
 * Shows the action sheet for an empty mic seat and turns the chosen action into a callback on the
 * room operator listener. The constructor inflates the layout and wires the close, switch, lock
 * and change buttons once. Each show call stores the seat's and the viewer's member beans, then
 * sets which buttons appear, and with what text and icon, from the viewer's role and seat state.
 * Every action button reports the stored seat's microNum to the listener and then dismisses the
 * dialog.
 */
package com.syvarix.chatroom.feature.room.dialog

import android.content.Context
import android.view.View
import android.widget.TextView

import com.syvarix.chatroom.R
import com.syvarix.chatroom.common.OperatorType
import com.syvarix.chatroom.common.Role
import com.syvarix.chatroom.dialog.BaseDialog
import com.syvarix.chatroom.feature.room.model.bean.RoomMemberBean
import com.syvarix.chatroom.feature.room.view.OnRoomOperatorListener

/**
 * 麦位是空位的时候点击弹窗
 */
class EmptySeatDialog(
    context: Context,
    private val onRoomOperatorListener: OnRoomOperatorListener
) : BaseDialog(context) {


    private lateinit var mSwitchSeatTv: TextView
    private lateinit var mLockSeatTv: TextView
    private lateinit var mChangeSeatTv: TextView
    private lateinit var mUpAudienceToMicroTv: TextView
    private lateinit var mUpMyselfToMicroTv: TextView

    /**
     * show assigns these before the dialog appears; the click handlers and initManager read them,
     * so they must not run before the first show call.
     */
    private lateinit var mMyMemberBean: RoomMemberBean
    private lateinit var mMemberBean: RoomMemberBean

    init {
        setContentView(R.layout.dialog_empty_seat)
        initView()
    }

    private fun initView() {
        mLockSeatTv = findViewById(R.id.tv_lock_seat)
        mUpAudienceToMicroTv = findViewById(R.id.tv_up_audience_to_micro)
        mSwitchSeatTv = findViewById(R.id.tv_switch_seat)
        mChangeSeatTv = findViewById(R.id.tv_change_seat)
        mUpMyselfToMicroTv = findViewById(R.id.tv_up_myself_to_micro)

        findViewById<View>(R.id.iv_close).setOnClickListener { dismiss() }

        // Passes the seat's current closed flag, read at click time from the bean stored by the
        // latest show call.
        mSwitchSeatTv.setOnClickListener {
            //开关麦位
            onRoomOperatorListener.onSeatMicroChanged(mMemberBean.microNum, mMemberBean.isCloseMicro)
            dismiss()
        }
        mLockSeatTv.setOnClickListener {
            //锁麦位
            onRoomOperatorListener.onLockSeatChanged(mMemberBean.microNum, mMemberBean.isLockMicro)
            dismiss()
        }

        mChangeSeatTv.setOnClickListener {
            // 更换座位
            onRoomOperatorListener.onChangeSeat(mMemberBean.microNum)
            dismiss()
        }
    }


    /**
     * 显示弹窗
     * @param isSeat           在座位或手按指示
     * @param onlineUserCount  在线人员数量
     * @param myMemberBean     自己的RoomMemberBean
     * @param memberBean       麦位RoomMemberBean
     */
    fun show(
        isSeat: Boolean,
        onlineUserCount: Long,
        myMemberBean: RoomMemberBean,
        memberBean: RoomMemberBean
    ) {
        val myRole = myMemberBean.role

        mMemberBean = memberBean
        mMyMemberBean = myMemberBean
        // Branches are checked in order. Outside a seat nothing is reconfigured, so buttons keep
        // their layout defaults or the state left by an earlier show. A viewer who is neither a
        // manager nor audience also changes nothing.
        when {
            !isSeat -> {
                //不在座位，显示正常
            }
            // 如果是房主或者管理员
            (Role.isRoomOwner(myRole) || Role.isRoomAdministrator(myRole)) -> {
                initManager(myRole, onlineUserCount, memberBean)
            }
            else -> {
                // 观众
                if (Role.isRoomAudience(myRole)) initAudience(myMemberBean)
            }
        }
        show()
    }

    private fun initAudience(myMemberBean: RoomMemberBean) {
        // 观众代表只有一个，上麦，已在麦位，隐藏上麦；未在麦位，展示上麦
        //麦位相关权限都没有。是否显示上麦麦位直接判断自己在不在麦位

        //锁麦位
        mLockSeatTv.visibility = View.GONE
        //开关麦位
        mSwitchSeatTv.visibility = View.GONE
        //所有麦位都是上麦；隐藏
        mUpAudienceToMicroTv.visibility = View.GONE
        if (myMemberBean.isMicro) {
            //自己在麦位，显示
            mChangeSeatTv.visibility = View.VISIBLE
            mUpMyselfToMicroTv.visibility = View.GONE
        } else {
            mChangeSeatTv.visibility = View.GONE
            mUpMyselfToMicroTv.visibility = View.VISIBLE
        }
        // The listener is replaced on every show, so it always targets the latest seat; the user
        // name comes from this call's argument.
        mUpMyselfToMicroTv.setOnClickListener {
            //自己上麦，指定麦位上麦
            onRoomOperatorListener.onUpToMicro(mMemberBean.microNum, myMemberBean.userName)
            dismiss()
        }
    }


    private fun initManager(role: Int, onlineUserCount: Long, memberBean: RoomMemberBean) {
        //锁定显示控制
        if (memberBean.isLockMicro) {
            // The locked flag picks operator type 6 over 5 for the label and icon; the closed flag
            // below picks 3 over 4 the same way.
            mLockSeatTv.text = OperatorType.getOperatorName(6)
            setDrawable(mLockSeatTv, OperatorType.getOperatorIcon(6))
        } else {
            mLockSeatTv.text = OperatorType.getOperatorName(5)
            setDrawable(mLockSeatTv, OperatorType.getOperatorIcon(5))
        }

        //关闭显示控制
        if (memberBean.isCloseMicro) {
            //关闭显示文字和icon
            mSwitchSeatTv.text = OperatorType.getOperatorName(3)
            setDrawable(mSwitchSeatTv, OperatorType.getOperatorIcon(3))
        } else {
            // 打开显示文字和icon
            mSwitchSeatTv.text = OperatorType.getOperatorName(4)
            setDrawable(mSwitchSeatTv, OperatorType.getOperatorIcon(4))
        }

        mLockSeatTv.visibility = View.VISIBLE
        mSwitchSeatTv.visibility = View.VISIBLE
        // Change seat is hidden first and shown again only for an administrator already on a mic.
        // The audience button needs more than one online user, so a count of 1 hides it.
        mChangeSeatTv.visibility = View.GONE
        // 只有房间有人数大于 1 才显示上麦
        mUpAudienceToMicroTv.visibility = if (onlineUserCount > 1) View.VISIBLE else View.GONE
        when {
            //房主，自己不上麦
            (Role.isRoomOwner(role)) -> {
                mUpMyselfToMicroTv.visibility = View.GONE
            }
            (Role.isRoomAdministrator(role)) -> {
                // Reads mMyMemberBean, which show assigns before calling initManager; reversing
                // that order would read an unset field.
                if (mMyMemberBean.isMicro) {
                    //麦位管理员在麦上，显示更换麦位
                    mUpMyselfToMicroTv.visibility = View.GONE
                    mChangeSeatTv.visibility = View.VISIBLE
                } else {
                    //麦位管理员不在麦上，显示上麦
                    mChangeSeatTv.visibility = View.GONE
                    mUpMyselfToMicroTv.visibility = View.VISIBLE
                }
            }
            else -> {
                mChangeSeatTv.visibility = View.GONE
                mUpMyselfToMicroTv.visibility = View.VISIBLE
            }
        }

        // Passes null instead of a user name, while the self button below passes the viewer's own
        // name.
        mUpAudienceToMicroTv.setOnClickListener {
            //指定麦位上麦
            onRoomOperatorListener.onUpToMicro(mMemberBean.microNum, null)
            dismiss()
        }
        mUpMyselfToMicroTv.setOnClickListener {
            //自己上麦
            onRoomOperatorListener.onUpToMicro(mMemberBean.microNum, mMyMemberBean.userName)
            dismiss()
        }

    }

    /**
     * Puts the icon above the text; the zeros clear the left, right and bottom drawables.
     */
    private fun setDrawable(textView: TextView, resId: Int) {
        textView.setCompoundDrawablesWithIntrinsicBounds(0, resId, 0, 0)
    }
}
