/*
 * Lets the user turn five room settings on or off, one switch each, keeping the switches and the
 * shared RoomBean in step with the presenter's answers. initData sets the switches from the bean's
 * flags. A tap reaches onCheckedChanged, which disables that switch and sends the new status and
 * room number to the presenter. The presenter answers through an onSwitch callback, and
 * onSwitchChanged either stores and broadcasts the new value or flips the switch back, then
 * re-enables it. onViewInflated must run before initData, which uses the switches it looks up.
 */
package com.syvarix.chatroom.feature.room.view.switchs

import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.britetix.androidlib.eventbus.EventBusManager
import com.britetix.androidlib.fragment.BaseFragment
import com.britetix.androidlib.widget.MySwitchButton
import com.syvarix.chatroom.R
import com.syvarix.chatroom.feature.Navigator
import com.syvarix.chatroom.feature.room.model.bean.RoomBean

/**
 * The fragment is the single listener for all five switches, so callbacks tell them apart by
 * comparing the view against each field.
 */
class RoomSwitchFragment : BaseFragment(), RoomSwitchContract.IView, MySwitchButton.OnCheckedChangeListener {

    private lateinit var mPresenter: RoomSwitchContract.Presenter
    /**
     * Set only in initData when arguments exist, yet every tap reads its roomNo and every
     * successful answer writes into it.
     */
    private lateinit var mRoomBean: RoomBean
    private lateinit var mRoomOwnerSwitch: MySwitchButton
    private lateinit var mRoomReceptionSwitch: MySwitchButton
    private lateinit var mRoomBossSwitch: MySwitchButton
    private lateinit var onRoomMicroStyleSwitch: MySwitchButton
    private lateinit var mRoomRankSwitch: MySwitchButton

    override fun setContextView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.chat_room_switch_fragment, container, false)
    }

    override fun onViewInflated(rootView: View) {
        mPresenter = RoomSwitchPresenter(this)
        mRoomOwnerSwitch = rootView.findViewById(R.id.btn_switch_room_off_hourse)
        mRoomReceptionSwitch = rootView.findViewById(R.id.btn_switch_room_off_entertain)
        mRoomBossSwitch = rootView.findViewById(R.id.btn_switch_room_off_boss)
        onRoomMicroStyleSwitch = rootView.findViewById(R.id.btn_switch_room_off_free)
        mRoomRankSwitch = rootView.findViewById(R.id.btn_setting_switch_enjoy_rank)

        mRoomOwnerSwitch.setOnCheckedChangeListener(this)
        mRoomReceptionSwitch.setOnCheckedChangeListener(this)
        mRoomBossSwitch.setOnCheckedChangeListener(this)
        onRoomMicroStyleSwitch.setOnCheckedChangeListener(this)
        mRoomRankSwitch.setOnCheckedChangeListener(this)
    }

    override fun initData() {
        setStatusBar(true)
        arguments?.let {
            mRoomBean = it.getParcelable<Parcelable>("DATA") as RoomBean
            // Each true flag calls toggle(false, false) on its switch so the screen shows the
            // saved state; a false flag leaves the switch as inflated.
            if (mRoomBean.isShowOwner) mRoomOwnerSwitch.toggle(false, false)
            if (mRoomBean.isUpMicroAtWill) {
                onRoomMicroStyleSwitch.toggle(false, false)
            }
            if (mRoomBean.isShowBoss) {
                mRoomBossSwitch.toggle(false, false)
            }
            if (mRoomBean.isShowReception) {
                mRoomReceptionSwitch.toggle(false, false)
            }
            if (mRoomBean.isShowRank) {
                mRoomRankSwitch.toggle(false, false)
            }

        }
    }

    override fun onSwitchRank(isSuccess: Boolean) {
        onSwitchChanged(mRoomRankSwitch, isSuccess)
    }

    override fun onSwitchBossSeat(isSuccess: Boolean) {
        onSwitchChanged(mRoomBossSwitch, isSuccess)
    }

    override fun onSwitchRoomOwner(isSuccess: Boolean) {
        onSwitchChanged(mRoomOwnerSwitch, isSuccess)
    }

    override fun onSwitchReception(isSuccess: Boolean) {
        onSwitchChanged(mRoomReceptionSwitch, isSuccess)
    }

    override fun onSwitchMicroStyle(isSuccess: Boolean) {
        onSwitchChanged(onRoomMicroStyleSwitch, isSuccess)
    }

    /**
     * Shared end of every presenter callback. On success the switch's current checked state is
     * copied into the matching bean field and the whole bean is posted as UPDATE_ROOM_INFO. On
     * failure the switch is flipped back, so a failed attempt to turn rank on leaves it off.
     */
    private fun onSwitchChanged(switchButton: MySwitchButton, isSuccess: Boolean) {
        if (isSuccess) {
            when (switchButton) {
                mRoomOwnerSwitch -> mRoomBean.setIsShowOwner(switchButton.isChecked)
                mRoomReceptionSwitch -> mRoomBean.setIsShowReception(switchButton.isChecked)
                mRoomBossSwitch -> mRoomBean.setIsShowBoss(switchButton.isChecked)
                onRoomMicroStyleSwitch -> mRoomBean.setMicroType(switchButton.isChecked)
                mRoomRankSwitch -> mRoomBean.setIsShowRank(switchButton.isChecked)
            }
            EventBusManager.postEvent("UPDATE_ROOM_INFO", mRoomBean)

        } else {
            // request failed: revert the switch without notifying the listener
            switchButton.toggle(false, false)
        }
        // Runs after either outcome and undoes the disable from onCheckedChanged, so a switch
        // cannot start a new request until the previous one has answered and 500 ms have passed.
        switchButton.postDelayed({
            switchButton.isEnabled = true
        }, 500)
    }

    /**
     * The tapped switch is disabled before the request so it cannot fire again while this one is
     * pending; a null view disables nothing and matches no branch.
     */
    override fun onCheckedChanged(view: MySwitchButton?, isChecked: Boolean) {
        view?.isEnabled = false
        val roomNo = mRoomBean.roomNo
        // isChecked is the new state: checked sends STATUS_ON (1), unchecked STATUS_OFF (2), each
        // with the room number.
        when (view) {
            mRoomOwnerSwitch -> {
                if (isChecked) {
                    mPresenter.onSwitchRoomOwner(STATUS_ON, roomNo)
                } else {
                    mPresenter.onSwitchRoomOwner(STATUS_OFF, roomNo)
                }
            }
            mRoomReceptionSwitch -> {
                if (isChecked) {
                    mPresenter.onSwitchReception(STATUS_ON, roomNo)
                } else {
                    mPresenter.onSwitchReception(STATUS_OFF, roomNo)
                }
            }
            mRoomBossSwitch -> {
                if (isChecked) {
                    mPresenter.onSwitchBossSeat(STATUS_ON, roomNo)
                } else {
                    mPresenter.onSwitchBossSeat(STATUS_OFF, roomNo)
                }
            }
            onRoomMicroStyleSwitch -> {
                if (isChecked) {
                    mPresenter.onSwitchMicroStyle(STATUS_ON, roomNo)
                } else {
                    mPresenter.onSwitchMicroStyle(STATUS_OFF, roomNo)
                }
            }
            mRoomRankSwitch -> {
                if (isChecked) {
                    mPresenter.onSwitchRank(STATUS_ON, roomNo)
                } else {
                    mPresenter.onSwitchRank(STATUS_OFF, roomNo)
                }
            }
        }
    }


    companion object {
        private var STATUS_ON = 1
        private var STATUS_OFF = 2
        /**
         * initData expects the arguments built here to hold the RoomBean under the key DATA.
         */
        fun newInstance(roomBean: RoomBean): RoomSwitchFragment {
            return Navigator.wrapFragment(RoomSwitchFragment::class.java, roomBean)
        }
    }
}
