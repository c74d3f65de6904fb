/*
 * Custom-drawn on/off switch: a pill-shaped track whose color blends from gray to the enabled
 * color, and a white knob that slides with a fraction from 0 to 1. toggle flips the checked state,
 * moves the fraction either at once or over a 200 ms animation, and notifies the listener.
 * performClick calls toggle only when no OnClickListener is set. Only toggle writes the checked
 * state; there is no separate setter.
 */
package com.britetix.androidlib.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.britetix.androidlib.R;
import com.britetix.androidlib.util.ResourceUtils;

/**
 * 开关按钮。设置了OnClickListener时点击只交给它处理，不切换状态；
 * 否则点击带动画切换并通知OnCheckedChangeListener。
 */
public class MySwitchButton extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private final int mOnColor;
    private final int mOffColor = Color.parseColor("#DDDDDD");
    private boolean mChecked;
    /**
     * 滑块位置，0为关，1为开
     */
    private float mFraction;
    /**
     * Kept so a later toggle can cancel an animation that is still running.
     */
    private ValueAnimator mAnimator;
    private OnCheckedChangeListener mListener;

    public MySwitchButton(Context context) {
        this(context, null);
    }

    public MySwitchButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MySwitchButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mOnColor = ResourceUtils.getColor(context, R.color.color_enable);
        // Clickable so taps reach performClick even without an OnClickListener.
        setClickable(true);
    }

    public boolean isChecked() {
        return mChecked;
    }

    /**
     * 切换状态并通知监听器
     */
    public MySwitchButton toggle(boolean animate) {
        return toggle(animate, true);
    }

    public MySwitchButton toggle(boolean animate, boolean notify) {
        // State flips right away, before any animation ends, so isChecked reflects the new value
        // immediately.
        mChecked = !mChecked;
        float target = mChecked ? 1f : 0f;
        // Cancelling first stops an older animation from overwriting the fraction.
        if (mAnimator != null) mAnimator.cancel();
        if (animate) {
            // Starts from the current fraction, so toggling mid-animation reverses from where the
            // knob is.
            mAnimator = ValueAnimator.ofFloat(mFraction, target).setDuration(200);
            mAnimator.addUpdateListener(a -> {
                mFraction = (float) a.getAnimatedValue();
                invalidate();
            });
            mAnimator.start();
        } else {
            mFraction = target;
            invalidate();
        }
        // The listener is told at once, not when the animation ends. Pass notify false to change
        // the state without a callback.
        if (notify && mListener != null) {
            mListener.onCheckedChanged(this, mChecked);
        }
        return this;
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        mListener = listener;
    }

    @Override
    public boolean performClick() {
        // With an OnClickListener attached, the click goes only to it and the state is unchanged;
        // that listener must call toggle itself.
        if (hasOnClickListeners()) {
            return super.performClick();
        }
        toggle(true);
        return true;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // A disabled switch is drawn at half opacity.
        setAlpha(enabled ? 1f : 0.5f);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // Default size is 48x28 dp, kept unless the parent's measure spec sets another size.
        setMeasuredDimension(resolveSize((int) (48 * density), widthMeasureSpec),
                resolveSize((int) (28 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The track corner radius is h/2, and the knob radius is r minus h/14. At a height of 28
        // px: r = 14, pad = 2, knob radius 12.
        float w = getWidth(), h = getHeight(), r = h / 2f, pad = h / 14f;
        mPaint.setColor(blend(mOffColor, mOnColor, mFraction));
        mRect.set(0, 0, w, h);
        canvas.drawRoundRect(mRect, r, r, mPaint);
        mPaint.setColor(Color.WHITE);
        // The knob centre moves from r at fraction 0 to w - r at fraction 1; at 48x28 px that is
        // from 14 to 34.
        float cx = r + (w - 2 * r) * mFraction;
        canvas.drawCircle(cx, r, r - pad, mPaint);
    }

    private static int blend(int from, int to, float f) {
        // Linear interpolation per RGB channel. Alpha is dropped, so the result is always opaque.
        return Color.rgb((int) (Color.red(from) + (Color.red(to) - Color.red(from)) * f),
                (int) (Color.green(from) + (Color.green(to) - Color.green(from)) * f),
                (int) (Color.blue(from) + (Color.blue(to) - Color.blue(from)) * f));
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(MySwitchButton view, boolean isChecked);
    }
}
