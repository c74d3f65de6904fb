/*
 * Draws five stars in a row, fills them from left to right according to mStarMark, and lets touch
 * set that mark. setStarMark clamps the value, optionally rounds it, then redraws. onTouchEvent
 * converts the finger's x position into a mark. onDraw builds one star path sized to the view and
 * paints each star twice: first in the off colour, then clipped in the on colour.
 */
package com.syvarix.chatroom.feature.order.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.britetix.androidlib.util.ResourceUtils;
import com.syvarix.chatroom.R;

/**
 * 评分星星：五颗星，按分数填充（可为小数）；可触摸时点击或滑动选择分数。
 */
public class RatingView extends View {

    private static final int STAR_COUNT = 5;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mStar = new Path();
    private final int mOnColor;
    private final int mOffColor;
    private float mStarMark;
    /**
     * In whole-number mode marks are rounded up; setIntegerMark does not redraw, so the new mode
     * applies from the next setStarMark call.
     */
    private boolean mIntegerMark = true;
    private boolean mTouchable = true;

    public RatingView(Context context) {
        this(context, null);
    }

    public RatingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RatingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mOnColor = ResourceUtils.getColor(context, R.color.color_F25749);
        mOffColor = ResourceUtils.getColor(context, R.color.color_disable);
    }

    public void setStarMark(int mark) {
        setStarMark((float) mark);
    }

    public void setStarMark(float mark) {
        // Clamps to the range 0 to 5 first, so 7 becomes 5 and -1 becomes 0.
        mark = Math.max(0, Math.min(STAR_COUNT, mark));
        // Rounding up means 2.3 shows as 3 stars in whole-number mode and as 2.3 otherwise.
        mStarMark = mIntegerMark ? (float) Math.ceil(mark) : mark;
        invalidate();
    }

    public float getStarMark() {
        return mStarMark;
    }

    public void setIntegerMark(boolean integerMark) {
        mIntegerMark = integerMark;
    }

    public void setTouchable(boolean touchable) {
        mTouchable = touchable;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            // Without a height limit the view is 20dp tall; its preferred width is five times the
            // height, trimmed by the width spec.
            height = (int) (20 * getResources().getDisplayMetrics().density);
        }
        setMeasuredDimension(resolveSize(height * STAR_COUNT, widthMeasureSpec), height);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false when the view is not touchable leaves the touch to the parent, and the
        // width check avoids dividing by zero below.
        if (!mTouchable || getWidth() == 0) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
            // For example, x = 130 on a width of 250 gives 2.6, which shows as 3 in whole-number
            // mode.
            setStarMark(event.getX() * STAR_COUNT / getWidth());
        }
        // Consuming ACTION_DOWN keeps the ACTION_MOVE events coming, so dragging keeps updating
        // the mark.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The star size fits both the view's height and one fifth of its width.
        float size = Math.min(getHeight(), getWidth() / (float) STAR_COUNT);
        if (size <= 0) {
            return;
        }
        buildStar(size);
        for (int i = 0; i < STAR_COUNT; i++) {
            canvas.save();
            // Each star starts at i fifths of the width, so extra width spreads the stars apart
            // instead of enlarging them.
            canvas.translate(i * getWidth() / (float) STAR_COUNT, 0);
            mPaint.setColor(mOffColor);
            canvas.drawPath(mStar, mPaint);
            // Share of star i to fill: with a mark of 3.5, stars 0 to 2 get 1, star 3 gets 0.5 and
            // star 4 gets 0.
            float fill = Math.max(0, Math.min(1, mStarMark - i));
            if (fill > 0) {
                canvas.clipRect(0, 0, size * fill, size);
                mPaint.setColor(mOnColor);
                canvas.drawPath(mStar, mPaint);
            }
            // restore undoes both the translate and the clip before the next star is drawn.
            canvas.restore();
        }
    }

    private void buildStar(float size) {
        mStar.reset();
        float r = size / 2;
        for (int i = 0; i < 10; i++) {
            // Ten points alternate between the outer and inner radius, starting straight up and
            // stepping 36 degrees, centred at (r, r) inside a size-by-size box.
            double angle = Math.PI / 5 * i - Math.PI / 2;
            float radius = i % 2 == 0 ? r : r * 0.4f;
            float x = r + (float) (radius * Math.cos(angle));
            float y = r + (float) (radius * Math.sin(angle));
            if (i == 0) {
                mStar.moveTo(x, y);
            } else {
                mStar.lineTo(x, y);
            }
        }
        mStar.close();
    }
}
