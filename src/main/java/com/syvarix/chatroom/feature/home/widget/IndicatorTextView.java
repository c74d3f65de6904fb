/*
 * Tab-style label that draws its own text instead of the TextView's. Unchecked, it draws 14 sp
 * grey text; checked, it draws bold 17 sp text in a configurable color with an optional underline.
 * onDraw centers the text horizontally and fixes the baseline once, from the normal font metrics.
 * If checked text grows wider than the view, onDraw records that width and asks for a new layout,
 * and onMeasure then widens the view to fit. The setters return this for chaining and only change
 * fields; they do not invalidate the view.
 */
package com.syvarix.chatroom.feature.home.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.britetix.androidlib.util.ApplicationUtils;
import com.britetix.androidlib.util.ResourceUtils;
import com.syvarix.chatroom.R;

public class IndicatorTextView extends AppCompatTextView {
    /**
     * 颜色
     */
    private int mCheckedColor;
    private int mNormalColor;
    /**
     * Underline thickness and its gap below the baseline, in pixels rather than dp.
     */
    private static final float mBottomLineHeight = 3;
    private static final float mDividerHeight = 10;
    /**
     * 字体大小
     */
    private static float BOLD_TEXT_SIZE = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 17, ApplicationUtils.getApplication().getResources().getDisplayMetrics());

    private static float NORMAL_TEXT_SIZE = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, ApplicationUtils.getApplication().getResources().getDisplayMetrics());

    /**
     * 画笔
     */
    private Paint mPaint;
    /**
     * 文字起始点
     */
    private float mTextStartY;
    private float mTextStartX;
    /**
     * 文字长度
     */
    private float mTextLength;
    /**
     * 是否被选中
     */
    private boolean isChecked = false;

    /**
     * 是否显示底部的线
     */
    private boolean mBottomDividerVisibility = false;

    /**
     * 计算text高度
     */
    private Paint.FontMetrics mFontMetrics;

    public IndicatorTextView(Context context) {
        super(context);
        initView(context, null);
    }

    public IndicatorTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public IndicatorTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        mPaint = new Paint();
        mNormalColor = getResources().getColor(R.color.color_999999);
        if (attrs != null) {
            // Read by index: 0 is the divider flag and 1 is the checked color, which falls back to
            // color_enable.
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.IndicatorRadioButton);
            mBottomDividerVisibility = array.getBoolean(0, false);
            mCheckedColor = array.getColor(1, ResourceUtils.getColor(context, R.color.color_enable));
            array.recycle();

        } else {
            mCheckedColor = getResources().getColor(R.color.color_enable);
        }
    }

    /**
     * 测量宽
     */
    private float mMeasureWidth = 0;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mMeasureWidth != 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            // Keeps the height from super but replaces the width with the text width plus one
            // pixel, which covers the float-to-int truncation.
            setMeasuredDimension((int) mMeasureWidth + 1, getMeasuredHeight());
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The baseline is computed on the first draw only, from the 14 sp metrics, so later height
        // changes do not move it. Example: a height of 120 and descent minus ascent of 40 give 120
        // - 20 - 13.3 = 86.7.
        if (mTextStartY == 0) {
            mPaint.setColor(mNormalColor);
            mPaint.setTypeface(Typeface.DEFAULT);
            mPaint.setTextSize(NORMAL_TEXT_SIZE);
            mFontMetrics = mPaint.getFontMetrics();
            mTextStartY = getMeasuredHeight() - (mFontMetrics.descent - mFontMetrics.ascent) / 2 - (mFontMetrics.descent - mFontMetrics.ascent) / 3;
        }
        // super.onDraw is not called, so only this text and the line appear.
        if (isChecked()) {
            mPaint.setColor(mCheckedColor);
            mPaint.setTypeface(Typeface.DEFAULT_BOLD);
            mPaint.setTextSize(BOLD_TEXT_SIZE);
            mTextLength = mPaint.measureText(getText().toString());
            // Centers the text horizontally; the start goes negative when the text is wider than
            // the view.
            mTextStartX = (getMeasuredWidth() - mTextLength) / 2;
            canvas.drawText(getText().toString(), mTextStartX, mTextStartY, mPaint);
            if (mBottomDividerVisibility) {
                canvas.drawRect(mTextStartX, mTextStartY + mDividerHeight, mTextStartX + mTextLength,
                        mTextStartY + mDividerHeight + mBottomLineHeight, mPaint);
            }

            //若绘文字制范围大于当前宽度 则重新对宽度进行测量
            if (mTextStartX + mTextLength > getMeasuredWidth()) {
                mMeasureWidth = mTextLength;
                requestLayout();
            }

        } else {
            mPaint.setColor(mNormalColor);
            mPaint.setTypeface(Typeface.DEFAULT);
            mPaint.setTextSize(NORMAL_TEXT_SIZE);
            mTextLength = mPaint.measureText(getText().toString());
            mTextStartX = (getMeasuredWidth() - mTextLength) / 2;
            canvas.drawText(getText().toString(), mTextStartX, mTextStartY, mPaint);
        }
    }

    /**
     * 设置colorId
     */
    public IndicatorTextView setCheckedColor(int colorId) {
        // Takes a color resource id and resolves it at once, whereas the XML attribute supplies a
        // color value.
        this.mCheckedColor = ResourceUtils.getColor(colorId);
        return this;
    }

    /**
     * 是否显示线
     */
    public IndicatorTextView setBottoDividerVisibility(boolean visibility) {
        this.mBottomDividerVisibility = visibility;
        return this;
    }

    /**
     * 设置选中
     */
    public IndicatorTextView setChecked(boolean checked) {
        // Does not invalidate; the new state appears on the next draw.
        isChecked = checked;
        return this;
    }

    public boolean isChecked() {
        return isChecked;
    }

}
