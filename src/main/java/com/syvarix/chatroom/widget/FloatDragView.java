/*
 * Adds a view to a container as a floating button the user can drag. After the first layout the
 * child moves to the right edge with its centre two-thirds of the way down. A touch listener then
 * moves it by translation, clamped inside the container, once the finger passes the system touch
 * slop. A touch that never passed the slop is delivered as a click on release.
 */
package com.syvarix.chatroom.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * 可拖动的悬浮小窗: 把 View 放进铺满屏幕的容器, 初始在右侧偏下, 可在容器内拖动; 没拖动的轻触仍是点击.
 */
public class FloatDragView {

    private FloatDragView() {
    }

    @SuppressLint("ClickableViewAccessibility")
    public static void addFloatDragView(Activity activity, ViewGroup container, View child) {
        container.addView(child, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // Posted so the container and child have their sizes when the start position is computed.
        child.post(() -> {
            child.setTranslationX(container.getWidth() - child.getWidth());
            child.setTranslationY(container.getHeight() * 2 / 3f - child.getHeight() / 2f);
        });
        // The distance a finger may move before the touch counts as a drag rather than a tap.
        final int touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
        child.setOnTouchListener(new View.OnTouchListener() {
            private float mDownX;
            private float mDownY;
            private float mStartX;
            private float mStartY;
            private boolean mDragging;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        // Raw screen coordinates are used because coordinates local to the view
                        // would shift as the view itself moves.
                        mDownX = event.getRawX();
                        mDownY = event.getRawY();
                        mStartX = v.getTranslationX();
                        mStartY = v.getTranslationY();
                        mDragging = false;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        float dx = event.getRawX() - mDownX;
                        float dy = event.getRawY() - mDownY;
                        // Once set, dragging stays on until the next ACTION_DOWN, so small moves
                        // after that still move the view.
                        if (!mDragging && Math.hypot(dx, dy) > touchSlop) {
                            mDragging = true;
                        }
                        if (mDragging) {
                            v.setTranslationX(clamp(mStartX + dx, container.getWidth() - v.getWidth()));
                            v.setTranslationY(clamp(mStartY + dy, container.getHeight() - v.getHeight()));
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        if (!mDragging) {
                            v.performClick();
                        }
                        break;
                    default:
                        break;
                }
                // Every event is consumed so the view receives the whole gesture. ACTION_CANCEL
                // falls to default and produces no click.
                return true;
            }
        });
    }

    /**
     * Limits value to [0, max]. A negative max, from a child larger than the container, collapses
     * the range to 0. E.g. with max 500, -10 gives 0 and 700 gives 500.
     */
    private static float clamp(float value, float max) {
        return Math.max(0, Math.min(value, Math.max(0, max)));
    }
}
