/*
 * Gives a TextView pressed feedback by dimming it to half opacity while pressed.
 */
package com.syvarix.chatroom.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 按下时半透明的 TextView.
 */
public class AlphaTextView extends TextView {

    private static final float PRESSED_ALPHA = 0.5f;

    public AlphaTextView(Context context) {
        super(context);
    }

    public AlphaTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AlphaTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        // This overwrites any alpha set elsewhere: on release the view always returns to 1, not to
        // an earlier value.
        setAlpha(pressed ? PRESSED_ALPHA : 1f);
    }
}
