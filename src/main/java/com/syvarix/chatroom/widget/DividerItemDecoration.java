/*
 * Draws a divider Drawable between RecyclerView items. getItemOffsets reserves room after each
 * item except the last, and onDraw paints the divider into that room, placed from each child's
 * edge, margin and translation. Both use isLast and the drawable's intrinsic size, so the reserved
 * space and the drawing stay in step. With no drawable, neither method adds anything.
 */
package com.syvarix.chatroom.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 列表分割线: 画在相邻两项之间(最后一项之后不画). 默认竖向列表、主题的 listDivider.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    private final Drawable mDivider;
    /**
     * VERTICAL gives horizontal lines below items; any other value is handled as HORIZONTAL.
     */
    private final int mOrientation;

    public DividerItemDecoration(Context context) {
        this(context, VERTICAL, 0);
    }

    /**
     * @param orientation {@link #VERTICAL} 竖向列表(横线) 或 {@link #HORIZONTAL} 横向列表(竖线)
     * @param drawableRes 分割线图; 0 取主题的 listDivider
     */
    public DividerItemDecoration(Context context, int orientation, @DrawableRes int drawableRes) {
        mOrientation = orientation;
        // No context means no divider, so items get no extra space and nothing is drawn.
        if (context == null) {
            mDivider = null;
        } else if (drawableRes != 0) {
            mDivider = ContextCompat.getDrawable(context, drawableRes);
        } else {
            // Reads the theme's listDivider attribute, and the TypedArray is recycled once the
            // drawable is taken.
            TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.listDivider});
            mDivider = a.getDrawable(0);
            a.recycle();
        }
    }

    /**
     * Also true when there is no adapter, which suppresses all dividers. Otherwise an item at
     * position itemCount-1 or later gets no divider after it.
     */
    private boolean isLast(View view, RecyclerView parent) {
        RecyclerView.Adapter adapter = parent.getAdapter();
        return adapter == null || parent.getChildAdapterPosition(view) >= adapter.getItemCount() - 1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (mDivider == null || isLast(view, parent)) {
            outRect.set(0, 0, 0, 0);
        } else if (mOrientation == VERTICAL) {
            // The room equals the drawable's intrinsic height, matching the bounds that onDraw
            // uses.
            outRect.set(0, 0, 0, mDivider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, mDivider.getIntrinsicWidth(), 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (mDivider == null) {
            return;
        }
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (isLast(child, parent)) {
                continue;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (mOrientation == VERTICAL) {
                // The line starts below the margin and follows translationY, so it moves with
                // animating items. E.g. bottom 300, bottomMargin 8, translation 0 and a 2 px
                // drawable give bounds 308..310, inset by the parent's left and right padding.
                int top = child.getBottom() + params.bottomMargin + Math.round(child.getTranslationY());
                mDivider.setBounds(parent.getPaddingLeft(), top,
                        parent.getWidth() - parent.getPaddingRight(), top + mDivider.getIntrinsicHeight());
            } else {
                // The same rule applies horizontally: right edge plus margin plus translationX,
                // spanning the parent's height inside its padding.
                int left = child.getRight() + params.rightMargin + Math.round(child.getTranslationX());
                mDivider.setBounds(left, parent.getPaddingTop(),
                        left + mDivider.getIntrinsicWidth(), parent.getHeight() - parent.getPaddingBottom());
            }
            mDivider.draw(c);
        }
    }
}
