/*
 * Centres a TextView's text together with its left and right compound drawables as one block.
 * Gravity is fixed to start, and onDraw shifts the canvas right by half the unused width before
 * the normal drawing.
 */
package com.syvarix.chatroom.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * 文字与左右图标作为一个整体水平居中的 TextView.
 */
public class DrawableCenterTextView extends TextView {

    public DrawableCenterTextView(Context context) {
        this(context, null);
    }

    public DrawableCenterTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public DrawableCenterTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 从左排起, 绘制时再整体平移居中
        setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Content width is the text width plus, for each of the left and right drawables, its icon
        // width and the drawable padding.
        float content = getPaint().measureText(getText().toString());
        Drawable[] drawables = getCompoundDrawables();
        // Indices 0 and 2 are left and right in getCompoundDrawables; top and bottom drawables do
        // not add width.
        for (int i = 0; i <= 2; i += 2) {
            if (drawables[i] != null) {
                content += drawables[i].getIntrinsicWidth() + getCompoundDrawablePadding();
            }
        }
        // E.g. width 300, no padding, 100 px of text and a 24 px icon with 8 px padding give
        // content 132, space 168 and a shift of 84. Content wider than the view is not shifted.
        float space = getWidth() - getPaddingLeft() - getPaddingRight() - content;
        if (space > 0) {
            canvas.translate(space / 2, 0);
        }
        super.onDraw(canvas);
    }
}
