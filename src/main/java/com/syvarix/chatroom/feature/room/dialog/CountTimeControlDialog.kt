/*
 * Shows a room-wide or per-seat countdown that updates live while it runs, and lets the user
 * pause, resume or close it. show() records the target, where seatNum -1 means the room, displays
 * the remaining time and shows only one of the pause and resume buttons. It starts a
 * CountDownTimer only when the countdown is not paused. Each action button posts an
 * EditCountTimeBean under "EDIT_COUNT_TIME" with the target, remaining time and an action code,
 * then dismisses. Every dismiss path also cancels the timer.
 */
package com.syvarix.chatroom.feature.room.dialog

import android.content.Context
import android.os.CountDownTimer
import android.view.View
import android.widget.TextView

import com.britetix.androidlib.eventbus.EventBusManager
import com.britetix.androidlib.util.TimeUtils
import com.syvarix.chatroom.R
import com.syvarix.chatroom.dialog.BaseDialog
import com.syvarix.chatroom.feature.room.event.EditCountTimeBean
import com.syvarix.chatroom.feature.room.model.bean.ICountTime

/**
 * Description: 房间/麦位倒计时控制器
 */
class CountTimeControlDialog(context: Context) : BaseDialog(context) {

    private var isRoom: Boolean = false
    /**
     * -1 is the same sentinel that show() treats as the room countdown.
     */
    private var seatNum: Int = -1
    /**
     * Holds the reference passed to show(), not a copy, so onTick's writes to countDownSurplusTime
     * also reach the caller's object.
     */
    var mCountTimeBean: ICountTime? = null
    private var mTimer: CountDownTimer? = null

    private val mTitleTv: TextView
    private val mPauseTv: TextView
    private val mResumeTv: TextView
    val mCountTimeTv: TextView

    init {

        setContentView(R.layout.dialog_count_time_control)

        mTitleTv = findViewById(R.id.tv_title)
        mPauseTv = findViewById(R.id.tv_pause)
        mResumeTv = findViewById(R.id.tv_resume)
        mCountTimeTv = findViewById(R.id.tv_count_time)

        mResumeTv.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Resume sends action code 1 with the latest remaining time, or 0 when no bean has
                // been set.
                var bean = EditCountTimeBean(
                    isRoom,
                    seatNum,
                    mCountTimeBean?.countDownSurplusTime ?: 0L,
                    1
                )
                EventBusManager.postEvent("EDIT_COUNT_TIME", bean)
                dismiss()
            }
        })

        mPauseTv.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Pause sends action code 2. Because the timer writes every tick back into the
                // bean, this carries the value last shown on screen.
                var bean = EditCountTimeBean(
                    isRoom,
                    seatNum,
                    mCountTimeBean?.countDownSurplusTime ?: 0L,
                    2
                )
                EventBusManager.postEvent("EDIT_COUNT_TIME", bean)
                dismiss()
            }
        })

        findViewById<TextView>(R.id.tv_close).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Close sends action code 3 and always reports 0 remaining time, whatever the
                // countdown held.
                var bean = EditCountTimeBean(
                    isRoom,
                    seatNum,
                    0L,
                    3
                )
                EventBusManager.postEvent("EDIT_COUNT_TIME", bean)
                dismiss()
            }
        })

        // This close icon only hides the dialog and posts no event, unlike tv_close.
        findViewById<View>(R.id.iv_close).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dismiss()
            }
        })
    }

    fun show(countTimeBean: ICountTime, seatNum: Int) {
        // Only -1 selects the room title and sets isRoom. Any other value, including 0, is treated
        // as a seat.
        mTitleTv.text = if (seatNum == -1) {
            isRoom = true
            "房间倒计时"
        } else {
            isRoom = false
            "麦位倒计时"
        }
        this.seatNum = seatNum
        this.mCountTimeBean = countTimeBean
        // Sets the text up front so a paused countdown, which gets no timer, still shows its
        // frozen value.
        mCountTimeBean?.let { mCountTimeTv.text = TimeUtils.getRoomTimeFormat(it.countDownSurplusTime) }
        if (countTimeBean.isPauseCountDown()) {
            mPauseTv.visibility = View.GONE
            mResumeTv.visibility = View.VISIBLE
        } else {
            mPauseTv.visibility = View.VISIBLE
            mResumeTv.visibility = View.GONE
            startCount()
        }
        show()
    }

    private fun startCount() {
        mCountTimeBean?.let {
            // Ticks about every 1000 ms. For example, 90000 ms remaining gives roughly 90 updates
            // before onFinish closes the dialog.
            mTimer = object : CountDownTimer(it.countDownSurplusTime, 1000) {
                override fun onFinish() {
                    dismiss()
                }

                override fun onTick(millisUntilFinished: Long) {
                    mCountTimeBean?.countDownSurplusTime = millisUntilFinished
                    mCountTimeTv.text = TimeUtils.getRoomTimeFormat(millisUntilFinished)
                }

            }
            mTimer?.start()
        }

    }

    /**
     * Cancels after super.dismiss so the timer stops whether the dialog closes by a button or by
     * onFinish.
     */
    override fun dismiss() {
        super.dismiss()
        mTimer?.cancel()
    }

}
