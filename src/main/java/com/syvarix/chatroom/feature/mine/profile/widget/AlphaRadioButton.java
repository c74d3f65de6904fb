/*
 * Draws a square, selectable tile with a two-pixel-density white border and a translucent black
 * veil that is removed when the button is checked. For video items it also paints a play icon in
 * the centre. The icon bitmap is decoded from attributes or by setIsVideo(true), recycled on
 * detach and decoded again on reattach. Each check change triggers a redraw, so the veil follows
 * the checked state.
 */
package com.syvarix.chatroom.feature.mine.profile.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatRadioButton;
import android.util.AttributeSet;
import android.widget.CompoundButton;

import com.britetix.androidlib.util.ResourceUtils;
import com.britetix.androidlib.util.SystemUtil;
import com.syvarix.chatroom.R;

public class AlphaRadioButton extends AppCompatRadioButton {

    /**
     * One Paint is reused for both the border stroke and the fill, so each draw sets its style and
     * color before painting.
     */
    private Paint mPaint;
    /**
     * The fill color used when checked. It comes from the transparent color resource, so a checked
     * tile shows no veil.
     */
    private int mCheckedColor;
    private int mNormalColor;
    private boolean isVideo;
    /**
     * The play icon; it is only drawn while isVideo is true, and is null after detach until it is
     * decoded again.
     */
    private Bitmap bitmap;

    public AlphaRadioButton(Context context) {
        super(context);
        initView(context, null);
    }

    public AlphaRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public AlphaRadioButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        mPaint = new Paint();
        mCheckedColor = getResources().getColor(R.color.color_transparent);
        mNormalColor = getResources().getColor(R.color.color_alpha_black_50);

        if (attrs != null) {
            // The is_video attribute defaults to false, so the icon is decoded only when the
            // layout asks for it.
            isVideo = SystemUtil.Companion.getAttributeBooleanValue(attrs, R.attr.is_video, false);
            if (isVideo) {
                bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_play_small);
            }
        }

        // The veil color is read in onDraw, so a redraw is enough to reflect a new checked state.
        setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                invalidate();
            }
        });
    }

    /**
     * Square view: the height follows the width spec.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(widthMeasureSpec, widthMeasureSpec);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        // Layers go bottom to top: the button's own drawing, then the icon, the border, and the
        // veil on top, which also dims the icon.
        super.onDraw(canvas);

        if (isVideo) {
            // Centres the icon using integer halves, e.g. a 100 px tile and a 24 px icon give an
            // offset of 50 - 12 = 38 on each axis.
            canvas.drawBitmap(bitmap, getMeasuredWidth() / 2 - bitmap.getWidth() / 2,
                    getMeasuredHeight() / 2 - bitmap.getHeight() / 2, null);
        }

        mPaint.setColor(Color.WHITE);
        mPaint.setStrokeWidth(ResourceUtils.getDimen(R.dimen.dp_2));
        mPaint.setStyle(Paint.Style.STROKE);
        canvas.drawRect(0, 0, getMeasuredWidth(), getMeasuredHeight(), mPaint);

        mPaint.setStyle(Paint.Style.FILL);

        // Picks the veil color from the checked state, so unchecked tiles are dimmed and checked
        // ones are not.
        if (isChecked()) {
            mPaint.setColor(mCheckedColor);
        } else {
            mPaint.setColor(mNormalColor);
        }
        canvas.drawRect(0, 0, getMeasuredWidth(), getMeasuredHeight(), mPaint);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Restores the icon recycled in onDetachedFromWindow when the view is attached again.
        if (isVideo && bitmap == null) {
            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_play_small);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // The icon is released on detach. setIsVideo(true) or a reattach decodes a new one.
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
    }

    /**
     * Turning video off keeps any decoded bitmap but stops it being drawn; turning it on decodes a
     * fresh icon each time.
     */
    public void setIsVideo(boolean isVideo) {
        this.isVideo = isVideo;

        if (isVideo) {
            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_play_small);
        }

        invalidate();
    }
}
