/*
 * Shows one order as a full-screen, title-less activity that looks like a dialog. showDialog puts
 * the order into the intent under "DATA". onCreate binds the views and click handlers, then
 * initData reads the order back, fills the fields and starts a countdown from the order's
 * deadline. The countdown rewrites the tip text every second and closes the activity when it runs
 * out, and onDestroy cancels it. Confirm opens the order detail screen for the order's id, and
 * cancel only closes the activity.
 */
package com.syvarix.chatroom.feature.order.dialog

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import com.britetix.androidlib.util.ResourceUtils
import com.britetix.androidlib.util.TimeUtils
import com.britetix.androidlib.util.ViewHelper
import com.britetix.androidlib.util.imageloader.ImageLoadUtils
import com.syvarix.chatroom.R
import com.syvarix.chatroom.feature.mine.ordermanage.widget.OrderStatusButton
import com.syvarix.chatroom.feature.order.detail.model.bean.OrderDetailBean
import com.syvarix.chatroom.feature.order.detail.view.OrderDetailActivity

/**
 * Description: 订单弹窗
 */
class OrderDialogActivity : Activity() {

    companion object {
        /**
         * A null response still starts the activity; initData then finds no order and finishes
         * straight away.
         */
        fun showDialog(context: Context, response: OrderDetailBean?) {
            val intent = Intent(context, OrderDialogActivity::class.java)
            intent.putExtra("DATA", response)
            // FLAG_ACTIVITY_NEW_TASK lets a context that is not an Activity start this screen.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    /**
     * Created only when the deadline is positive and cancelled in onDestroy.
     */
    private var mCountDownTimer: CountDownTimer? = null
    private var mTitleTv: TextView? = null
    private var mCancelTv: TextView? = null
    private var mConfirmTv: OrderStatusButton? = null
    private lateinit var mOrderStatusTipTv: TextView
    /**
     * Assigned only in initData. If the intent carries no order, the activity finishes before this
     * is set.
     */
    private lateinit var mData: OrderDetailBean

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Android requires requestWindowFeature before setContentView, so this order must stay.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE)
        this.window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        this.setContentView(R.layout.dialog_order)
        mTitleTv = findViewById(R.id.tv_title)
        mCancelTv = findViewById(R.id.tv_cancel)
        mConfirmTv = findViewById(R.id.tv_confirm)
        mOrderStatusTipTv = findViewById(R.id.tv_count_time)

        mCancelTv!!.setOnClickListener {
            this.finish()
        }
        // mData is read when the button is clicked, by which time initData has set it.
        mConfirmTv!!.setOnClickListener {
            OrderDetailActivity.startActivity(it.context, mData.id)
            this.finish()
        }
        initData()
    }

    private fun initData() {
        if (intent != null) {
            val data: OrderDetailBean? = intent.getParcelableExtra("DATA")
            if (data == null) {
                finish()
                return
            }
            mData = data
            findViewById<TextView>(R.id.tv_title).text = mData.statusComment
            findViewById<TextView>(R.id.tv_skill_name).text = mData.skillTitle
            findViewById<TextView>(R.id.tv_sub_skill_name).text = mData.orderTypeTitle
            findViewById<TextView>(R.id.tv_total_serve_time).text = mData.serveDurationTimeStr
            findViewById<TextView>(R.id.tv_order_price).text = ResourceUtils.getStringWithArgs(R.string.money_with_argument, mData.price)
            ImageLoadUtils.getInstance().loadCircle(findViewById<ImageView>(R.id.iv_skill_photo), mData.skillImg)
            mConfirmTv!!.updateStatus(mData.isAnchor, mData.status, mData.statusShortComment)
            // deadlineTime is the remaining duration in milliseconds that the timer counts down,
            // not a clock time.
            setCountDownTimer(mData.deadlineTime)
        }
    }

    private fun setCountDownTimer(countTime: Long) {
        // For zero or a negative value no timer starts, the tip keeps its layout text, and the
        // dialog stays open until the user closes it.
        if (countTime > 0L) {
            // Ticks every 1000 ms, so a value of 90000 gives about ninety text updates before
            // onFinish closes the activity.
            mCountDownTimer = object : CountDownTimer(countTime, 1000L) {
                override fun onFinish() {
                    finish()
                }

                override fun onTick(millisUntilFinished: Long) {
                    mOrderStatusTipTv.text = ResourceUtils.getStringWithArgs(R.string.order_count_time_tip_dialog, TimeUtils.getOrderRestTimeFormat(millisUntilFinished))
                    // Colours red the characters from index 6 up to three characters before the
                    // end of the freshly set tip text.
                    ViewHelper.setSpan(ViewHelper.Builder()
                            .setTextView(mOrderStatusTipTv)
                            .setStart(6)
                            .setEnd(mOrderStatusTipTv.text.length - 3)
                            .setTextColor(R.color.color_E61717))
                }
            }
            mCountDownTimer?.start()
        }
    }

    override fun onPause() {
        super.onPause()
        // Sets the exit animation to a fade-out when the activity leaves the foreground.
        overridePendingTransition(0, android.R.anim.fade_out)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops further ticks so that onTick and onFinish do not run against a destroyed activity.
        mCountDownTimer?.cancel()
    }
}
