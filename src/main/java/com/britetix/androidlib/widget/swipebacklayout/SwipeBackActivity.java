/*
 * Wraps the activity's window content in a layout that follows a drag starting at the left screen
 * edge, sliding the whole page to the right. On release, a drag past a third of the width or a
 * fast rightward fling settles the page off screen and finishes the activity with no transition;
 * otherwise it springs back. onPostCreate does the wrapping once the content exists. The inner
 * layout passes touch to a ViewDragHelper whose callbacks read mSwipeBackEnable on every event, so
 * setSwipeBackEnable takes effect at once. computeScroll drives the settle animation frame by
 * frame.
 */
package com.britetix.androidlib.widget.swipebacklayout;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.ViewDragHelper;
import android.support.v7.app.AppCompatActivity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 可从屏幕左边缘向右滑动关闭的Activity，滑过三分之一宽度（或快速滑动）后松手即finish
 */
public class SwipeBackActivity extends AppCompatActivity {

    private SwipeBackLayout mSwipeBackLayout;
    private boolean mSwipeBackEnable = true;

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // This runs in onPostCreate, after onCreate has set the content, so the decor's first
        // child holds the inflated page. That child must be removed before it is re-added, because
        // a view can have only one parent.
        ViewGroup decor = (ViewGroup) getWindow().getDecorView();
        View content = decor.getChildAt(0);
        decor.removeView(content);
        mSwipeBackLayout = new SwipeBackLayout(this);
        mSwipeBackLayout.addView(content);
        decor.addView(mSwipeBackLayout, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setSwipeBackEnable(boolean enable) {
        mSwipeBackEnable = enable;
    }

    private final class SwipeBackLayout extends FrameLayout {
        private final ViewDragHelper mDragHelper;

        SwipeBackLayout(Context context) {
            super(context);
            mDragHelper = ViewDragHelper.create(this, new ViewDragHelper.Callback() {
                @Override
                public boolean tryCaptureView(View child, int pointerId) {
                    // A drag is captured only while swiping is enabled and the pointer went down
                    // on the left edge, which the helper tracks because of setEdgeTrackingEnabled
                    // below.
                    return mSwipeBackEnable && mDragHelper.isEdgeTouched(ViewDragHelper.EDGE_LEFT, pointerId);
                }

                @Override
                public int getViewHorizontalDragRange(View child) {
                    // A positive range lets the helper pass its touch-slop check for this child,
                    // so a drag can start even over clickable content.
                    return getWidth();
                }

                @Override
                public int clampViewPositionHorizontal(View child, int left, int dx) {
                    // Keeps the page within [0, width]. For example, with a width of 1080, a left
                    // of -20 becomes 0 and a left of 1200 becomes 1080.
                    return Math.max(0, Math.min(left, getWidth()));
                }

                @Override
                public void onViewReleased(View child, float xvel, float yvel) {
                    // With a width of 1080 the threshold is 360 (integer division), so a release
                    // at left 400 closes the page. A faster-than-eight-times-minimum fling to the
                    // right also closes it from any position.
                    boolean close = child.getLeft() > getWidth() / 3 || xvel > mDragHelper.getMinVelocity() * 8;
                    mDragHelper.settleCapturedViewAt(close ? getWidth() : 0, 0);
                    // Invalidating starts the computeScroll loop that advances the settle
                    // animation.
                    invalidate();
                }

                @Override
                public void onViewPositionChanged(View child, int left, int top, int dx, int dy) {
                    // This fires once the settle reaches the full width. The isFinishing check
                    // stops finish from being repeated if more position callbacks arrive at that
                    // width.
                    if (left >= getWidth() && !isFinishing()) {
                        finish();
                        // Zero animations keep a second exit animation from playing after the
                        // slide.
                        overridePendingTransition(0, 0);
                    }
                }
            });
            mDragHelper.setEdgeTrackingEnabled(ViewDragHelper.EDGE_LEFT);
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            return mSwipeBackEnable && mDragHelper.shouldInterceptTouchEvent(ev);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (!mSwipeBackEnable) return super.onTouchEvent(event);
            mDragHelper.processTouchEvent(event);
            // Returning true keeps the rest of the gesture coming to this layout after the down
            // event.
            return true;
        }

        @Override
        public void computeScroll() {
            // continueSettling(true) moves the child one step and returns true while the settle is
            // still running, so each frame posts the next one.
            if (mDragHelper.continueSettling(true)) {
                postInvalidateOnAnimation();
            }
        }
    }
}
