/*
 * Forwards each scroll position change of a ScrollView to one optional listener, after the
 * ScrollView has handled it.
 */
package com.syvarix.chatroom.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 把滚动位置报给监听者的 ScrollView(用来随滚动渐变标题栏).
 */
public class GradientScrollView extends ScrollView {

    private ScrollViewListener mScrollViewListener;

    public GradientScrollView(Context context) {
        super(context);
    }

    public GradientScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GradientScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Replaces any earlier listener; null stops the notifications.
     */
    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        mScrollViewListener = scrollViewListener;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldX, int oldY) {
        super.onScrollChanged(x, y, oldX, oldY);
        if (mScrollViewListener != null) {
            mScrollViewListener.onScrollChanged(this, x, y, oldX, oldY);
        }
    }

    public interface ScrollViewListener {
        /**
         * x and y are the new scroll offsets and oldX and oldY the previous ones, as received by
         * onScrollChanged.
         */
        void onScrollChanged(GradientScrollView scrollView, int x, int y, int oldX, int oldY);
    }
}
