/*
 * A text view that draws its own centered text, optionally with an outline and a trailing bitmap,
 * and can run a countdown that shows the remaining time. onDraw draws the stroke pass first and
 * then fills the text in white on top, without calling super.onDraw, so everything visible comes
 * from these draws. startCount and stopCount own a single CountDownTimer that ticks once per
 * second and writes each remaining value back into the ICountTime bean it was given.
 */
package com.syvarix.chatroom.feature.room.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextPaint;
import android.util.AttributeSet;

import com.britetix.androidlib.util.TimeUtils;
import com.britetix.androidlib.util.toast.ToastHelper;
import com.syvarix.chatroom.R;
import com.syvarix.chatroom.feature.room.model.bean.ICountTime;

public class RoomStrokeView extends AppCompatTextView {

    private int strokeWidth;
    private int strokeColor;
    private TextPaint strokePaint;
    private CountDownTimer mCountDownTimer;

    public RoomStrokeView(Context context) {
        this(context, null, 0);
    }

    public RoomStrokeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoomStrokeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attributes are read by index, 0 for stroke color and 1 for stroke width; both default to
        // 0, and a width of 0 disables the outline pass.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.StrokeTextView, defStyleAttr, 0);
        //描边颜色与描边宽度
        strokeColor = typedArray.getColor(0, 0);
        strokeWidth = typedArray.getDimensionPixelSize(1, 0);
        typedArray.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {

        if (strokeWidth > 0) {

            if (strokePaint == null) {
                strokePaint = new TextPaint();
            }

            // The stroke paint copies size, flags, typeface and alpha from the view's own paint on
            // every draw, so it follows any text style changes.
            TextPaint textPaint = getPaint();
            strokePaint.setTextSize(textPaint.getTextSize());
            strokePaint.setFlags(textPaint.getFlags());
            strokePaint.setTypeface(textPaint.getTypeface());
            strokePaint.setAlpha(textPaint.getAlpha());
            strokePaint.setStyle(Paint.Style.STROKE);
            strokePaint.setColor(strokeColor);
            strokePaint.setStrokeWidth(strokeWidth);

            String text = getText().toString();

            int drawableHeight = 0;
            Bitmap bitmap = null;
            Drawable[] drawables = this.getCompoundDrawables();
            // Only BitmapDrawable compound drawables are drawn here; others are skipped. If
            // several are set, the last one wins.
            for (Drawable drawable : drawables) {
                if (drawable instanceof BitmapDrawable) {
                    drawableHeight = drawable.getIntrinsicHeight();
                    BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
                    bitmap = bitmapDrawable.getBitmap();
                }
            }

            // Text is centered by hand: with a width of 200 and a measured text width of 60, x is
            // (200 - 60) / 2 = 70, drawn on the view's baseline.
            canvas.drawText(text, (getWidth() - strokePaint.measureText(text)) / 2, getBaseline(), strokePaint);

            if (bitmap != null) {//图片
                // The bitmap starts where the text ends (70 + 60 = 130 in that example), with its
                // top at the baseline minus the drawable's intrinsic height.
                canvas.drawBitmap(bitmap, (getWidth() - strokePaint.measureText(text)) / 2 + strokePaint.measureText(text), getBaseline() - drawableHeight, strokePaint);

            }

        }

        TextPaint textPaint = getPaint();

        String text = getText().toString();

        // This sets the view's own paint to white, overriding any text color set on the view.
        textPaint.setColor(Color.WHITE);

        canvas.drawText(text, (getWidth() - textPaint.measureText(text)) / 2, getBaseline(), textPaint);

    }


    //开始计时
    public void startCount(ICountTime iCountTimeBean, long remainingCountTime) {
        // Any running timer is cancelled first, so only one countdown runs per view.
        if (this.mCountDownTimer != null) {
            this.mCountDownTimer.cancel();
            this.mCountDownTimer = null;
        }

        this.mCountDownTimer = new CountDownTimer(remainingCountTime, 1000L) {
            public void onTick(long millisUntilFinished) {
                // Writing the value back lets a later startCount resume from the bean's
                // getCountDownSurplusTime.
                iCountTimeBean.setCountDownSurplusTime(millisUntilFinished);
                setText(TimeUtils.getRoomTimeFormat(millisUntilFinished));
            }

            public void onFinish() {
                ToastHelper.showToast("麦位倒计时已结束");
                setVisibility(GONE);
            }
        };

        this.mCountDownTimer.start();

        setVisibility(VISIBLE);
    }

    public void stopCount() {
        if (this.mCountDownTimer != null) {
            this.mCountDownTimer.cancel();
            this.mCountDownTimer = null;
        }
    }
}
