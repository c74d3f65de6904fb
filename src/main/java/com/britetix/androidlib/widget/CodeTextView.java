/*
 * A TextView that works as a resend-code button. start() disables it, greys its text and runs a
 * CountDownTimer that writes the remaining seconds. When the timer finishes, the view is
 * re-enabled, gets its enabled color back and shows the retry tip. XML attributes set the tip,
 * interval, colors and whether to resume an earlier countdown. A static start time, shared by all
 * instances, lets a newly created view continue a countdown that another instance began.
 */
package com.britetix.androidlib.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;

import com.britetix.androidlib.R;
import com.britetix.androidlib.interfaces.ICustomViewInit;

/**
 * Description: 具有验证码倒计时功能的TextView
 */

public class CodeTextView extends AppCompatTextView implements ICustomViewInit {

    /**
     * Alpha applied while the view is pressed; it is restored to DEFAULT_ALPHA on release or
     * cancel.
     */
    private static final float PR_ALPHA = 0.70f;    // 按压后的透明度
    private static final float DEFAULT_ALPHA = 1.0f;// 默认透明度
    /**
     * 间隔时间(毫秒) 默认60000
     */
    private long mIntervalTime = 60000;
    /**
     * Text shown when the countdown finishes; initViews fills in a default if XML leaves it null.
     */
    private String reTryTip;        // 提示语
    private Context mContext;       // 上下文
    /**
     * Replaced on every start, so at most one timer started by this view is running at a time.
     */
    private CountDownTimer mCountDownTimer;
    /**
     * 不可点击状态颜色
     */
    private int mDisableColor = Color.parseColor("#AAAAAA");
    /**
     * 可点击状态颜色
     */
    private int mEnableColor = Color.parseColor("#292928");
    /**
     * 控件的重力位置
     */
    private int mGravity = Gravity.CENTER;
    /**
     * 是否要记录上次的计时器
     */
    private boolean mIsRemainLastCounter = false;
    /**
     * 开启上次计时器的时间
     */
    private static long sStartedTime;

    public CodeTextView(Context context) {
        super(context);
        initProperty(context, null);
    }

    public CodeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initProperty(context, attrs);
    }

    public CodeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initProperty(context, attrs);
    }

    @Override
    public void initProperty(Context context, AttributeSet attrs) {
        mContext = context;

        if (attrs != null) {
            TypedArray typedArray = mContext.obtainStyledAttributes(attrs,
                    R.styleable.CodeTextView);
            reTryTip = typedArray.getString(R.styleable.CodeTextView_retry_tip);
            // Read as milliseconds, with a default of 60000 when the attribute is absent.
            mIntervalTime = typedArray.getInt(R.styleable.CodeTextView_interval_time, 60000);
            mDisableColor = typedArray.getColor(R.styleable.CodeTextView_disable_color, Color.parseColor("#AAAAAA"));
            mEnableColor = typedArray.getColor(R.styleable.CodeTextView_enable_color, Color.parseColor("#292928"));
            mIsRemainLastCounter = typedArray.getBoolean(R.styleable.CodeTextView_remain_last_counter, false);
            typedArray.recycle();
        }

        initViews(mContext, attrs);
    }

    @Override
    public void initViews(Context context, AttributeSet attrs) {
        if (reTryTip == null) {
            reTryTip = "重新获取";
        }
        setTextColor(mEnableColor);
        setGravity(mGravity);

        // sStartedTime starts at 0, so on first use the remaining time is negative and nothing
        // resumes.
        if (mIsRemainLastCounter) {
            // 计算时间的差值，如果大于三秒就开始计时
            long intervalTime = mIntervalTime - (System.currentTimeMillis() - sStartedTime);
            // Example: with a 60000 ms interval and a start 20000 ms ago, the remaining time is
            // 40000, which is above 3000, so counting resumes from 40 seconds.
            if (intervalTime > 3000) {
                // started() overwrites sStartedTime with the current time, so the original start
                // is saved and put back. This keeps later views counting toward the true end and
                // stops a resume from extending it.
                long lastStartedTime = sStartedTime;
                started(intervalTime);
                sStartedTime = lastStartedTime;
            }
        }
    }

    /**
     * 开启CodeTextview
     */
    public void start() {
        started(mIntervalTime);
    }

    /**
     * 开启计时器
     *
     * @param intervalTime
     */
    public void start(long intervalTime) {
        started(intervalTime);
    }


    /**
     * 停止计时器
     */
    public void cancel() {
        // The timer's onFinish does not run here, so the text keeps whatever it showed last while
        // the view becomes enabled again.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            stopped();
        }
    }

    /**
     * 设置开始计时的模式
     *
     * @param intervalTime
     */
    private void started(long intervalTime) {
        // Cancels any running timer so two timers don't both write to the text.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }

        mCountDownTimer = getCountDownTimer(intervalTime);
        setEnabled(false);
        setTextColor(mDisableColor);
        mCountDownTimer.start();
        sStartedTime = System.currentTimeMillis();
    }

    /**
     * 设置停止计时的模式
     */
    private void stopped() {
        setEnabled(true);
        setTextColor(mEnableColor);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the timer so it no longer updates a view that has left the window.
        cancel();
    }

    /**
     * 获取计时器的工具
     *
     * @param time
     * @return
     */
    private CountDownTimer getCountDownTimer(long time) {
        // The tick interval is a thousandth of the total; for 60000 ms, onTick fires about every
        // 60 ms.
        return new CountDownTimer(time, time / 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division floors the value, so 59940 ms left shows as 59秒.
                CodeTextView.this.setText(String.valueOf(millisUntilFinished / 1000 + "秒"));
            }

            @Override
            public void onFinish() {
                stopped();
                CodeTextView.this.setText(reTryTip);
            }
        };
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Click handling runs first. Press feedback is given only while enabled, so there is none
        // during a countdown.
        boolean result = super.onTouchEvent(event);
        if (isEnabled()) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    changeAlpha(true);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Posted to the message queue, so full alpha is restored after the handling of
                    // this event is done.
                    post(() -> changeAlpha(false));
                    break;
            }
        }

        return result;
    }

    /**
     * 动态设置自定义View的alpha值
     *
     * @param isPressed
     */
    private void changeAlpha(boolean isPressed) {
        if (isPressed) {
            this.setAlpha(PR_ALPHA);
        } else {
            this.setAlpha(DEFAULT_ALPHA);
        }
    }

    /**
     * Required by ICustomViewInit; this view takes no data.
     */
    @Override
    public void updateData(Object dataObject) {

    }
}
