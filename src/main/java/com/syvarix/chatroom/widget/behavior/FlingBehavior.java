/*
 * Keeps AppBarLayout flings in step with the last scroll direction. onNestedPreScroll stores
 * whether the latest dy was positive, and onNestedFling flips the velocity's sign to match it. For
 * negative flings from a RecyclerView, consumed is recomputed from the first visible item's
 * adapter position before the base behavior runs.
 */
package com.syvarix.chatroom.widget.behavior;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/**
 * 悬停控制: fling 方向与最后一次滚动方向保持一致,
 * 列表未滚过顶部若干项时不让 AppBarLayout 消费向下的 fling
 */
public final class FlingBehavior extends AppBarLayout.Behavior {

    /**
     * Example: a first visible adapter position of 4 gives consumed true, and a position of 3 or
     * less gives false.
     */
    private static final int TOP_CHILD_FLING_THRESHOLD = 3;
    private boolean isPositive;

    public FlingBehavior() {

    }

    public FlingBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onNestedFling(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, float velocityX, float velocityY, boolean consumed) {
        // Example: velocityY 1500 while isPositive is false becomes -1500; a zero velocity is
        // never flipped.
        if ((velocityY > 0 && !isPositive) || (velocityY < 0 && isPositive)) {
            velocityY = velocityY * -1;
        }
        if (target instanceof RecyclerView && velocityY < 0) {
            final RecyclerView recyclerView = (RecyclerView) target;
            final View firstChild = recyclerView.getChildAt(0);
            final int childAdapterPosition = recyclerView.getChildAdapterPosition(firstChild);
            consumed = childAdapterPosition > TOP_CHILD_FLING_THRESHOLD;
        }
        return super.onNestedFling(coordinatorLayout, child, target, velocityX, velocityY, consumed);
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, int dx, int dy, int[] consumed) {
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed);
        isPositive = dy > 0;
    }

}
