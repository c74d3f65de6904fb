/*
 * A list row whose first child spans the full width while the other visible children sit past its
 * right edge. The menu is opened by scrolling the row's own content left, from scrollX 0 up to the
 * menu width, which slides the menu into view. The nested listener, attached to a RecyclerView,
 * reads raw touches and decides when a horizontal drag belongs to a row. It calls dragTo while the
 * finger moves, then open or close on release. It tracks one open row and closes it when a touch
 * lands elsewhere. Smooth moves share one animator, and each new move or instant close cancels the
 * one running.
 */
package com.syvarix.chatroom.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * 侧滑菜单行: 第一个子 View 是主体, 铺满整行; 其后的子 View(GONE 的除外)依次排在主体右边, 是菜单.
 * 左滑把菜单拉出来. 手势由列表上的 {@link OnSwipeItemTouchListener} 处理.
 */
public class SwipeItemLayout extends ViewGroup {

    /**
     * When false, the listener never starts a drag on this row.
     */
    private boolean mSwipeAble = true;
    /**
     * The animation currently driving scrollX, kept so a later move can cancel it.
     */
    private ValueAnimator mAnimator;

    public SwipeItemLayout(Context context) {
        this(context, null);
    }

    public SwipeItemLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeItemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 不能侧滑时立即收起菜单.
     */
    public void setSwipeAble(boolean swipeAble) {
        mSwipeAble = swipeAble;
        if (!swipeAble) {
            close(false);
        }
    }

    public boolean isSwipeAble() {
        return mSwipeAble;
    }

    public boolean isOpen() {
        // Any positive scroll counts as open, including a row partway through a drag or an
        // animation.
        return getScrollX() > 0;
    }

    /** 菜单总宽. */
    int getMenuWidth() {
        // Sums measured widths, so the result is only valid after a measure pass; with no visible
        // menu children it is 0 and the listener will not drag the row.
        int width = 0;
        for (int i = 1; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                width += child.getMeasuredWidth();
            }
        }
        return width;
    }

    void open() {
        // Scrolling by exactly the menu width brings the menu's right edge to the row's right
        // edge: two 80 px buttons give 160.
        scrollSmooth(getMenuWidth());
    }

    void close(boolean smooth) {
        if (smooth) {
            scrollSmooth(0);
        } else {
            // Without the cancel, a running animation would keep calling scrollTo after the jump
            // to 0.
            if (mAnimator != null) {
                mAnimator.cancel();
            }
            scrollTo(0, 0);
        }
    }

    /** 跟手移动, 限制在 [0, 菜单宽]. */
    void dragTo(int x) {
        // With a 160 px menu, x = -30 becomes 0 and x = 200 becomes 160.
        scrollTo(Math.max(0, Math.min(x, getMenuWidth())), 0);
    }

    private void scrollSmooth(int x) {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        // Starts from the current scroll, so reversing mid-animation continues from where the row
        // is, over 200 ms.
        mAnimator = ValueAnimator.ofInt(getScrollX(), x);
        mAnimator.setDuration(200);
        mAnimator.addUpdateListener(animation -> scrollTo((int) animation.getAnimatedValue(), 0));
        mAnimator.start();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The main child is measured twice: first with the parent's height spec to find its
        // natural height, then again at the final exact row height. The row height is the parent's
        // exact size if one is given, otherwise the main child's height.
        View main = getChildAt(0);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        measureChild(main, MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
        int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
                ? MeasureSpec.getSize(heightMeasureSpec) : main.getMeasuredHeight();
        int exactHeight = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        main.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), exactHeight);
        for (int i = 1; i < getChildCount(); i++) {
            View menu = getChildAt(i);
            if (menu.getVisibility() != GONE) {
                // A menu child follows its own layout width, capped at the row width, and every
                // menu child gets exactly the row height.
                menu.measure(getChildMeasureSpec(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST), 0,
                        menu.getLayoutParams().width), exactHeight);
            }
        }
        // The row reports only the main child's width; the menus lie outside its bounds and show
        // only through scrolling.
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Children are placed left to right from 0, so the first menu starts at x equal to the row
        // width.
        int left = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                child.layout(left, 0, left + child.getMeasuredWidth(), child.getMeasuredHeight());
                left += child.getMeasuredWidth();
            }
        }
        // 菜单项显隐变化后, 已打开的行不超出新的菜单宽
        if (getScrollX() > getMenuWidth()) {
            scrollTo(getMenuWidth(), 0);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // 行被回收时收起, 复用时不带着打开的菜单
        close(false);
        super.onDetachedFromWindow();
    }

    /**
     * 列表的侧滑手势: 横向拖动行时拉出/收起菜单; 有行打开时, 按在别处先收起它.
     */
    public static class OnSwipeItemTouchListener implements RecyclerView.OnItemTouchListener {

        /**
         * How far the finger must travel before a drag is considered; 16 px when no context is
         * given.
         */
        private final int mTouchSlop;
        private SwipeItemLayout mTouchItem;
        /**
         * The row the last drag left open; this is the only open row the listener tracks.
         */
        private SwipeItemLayout mOpenItem;
        private float mDownX;
        private float mDownY;
        /**
         * scrollX at touch-down, so dragging an already open row continues from its current
         * offset.
         */
        private int mDownScrollX;
        private boolean mDragging;
        /** 本次手势只用来收起打开的行, 不传给行. */
        private boolean mClosing;

        public OnSwipeItemTouchListener(Context context) {
            mTouchSlop = context == null ? 16 : ViewConfiguration.get(context).getScaledTouchSlop();
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    mDownX = e.getX();
                    mDownY = e.getY();
                    mDragging = false;
                    mClosing = false;
                    View child = rv.findChildViewUnder(e.getX(), e.getY());
                    mTouchItem = child instanceof SwipeItemLayout ? (SwipeItemLayout) child : null;
                    // Drops the reference if the row was closed elsewhere, for example by
                    // setSwipeAble(false) or on detach.
                    if (mOpenItem != null && !mOpenItem.isOpen()) {
                        mOpenItem = null;
                    }
                    if (mOpenItem != null) {
                        // The touch is on the menu when it hits the open row at or right of where
                        // the menu begins on screen: with right = 1080 and scrollX = 160, that
                        // means x ≥ 920.
                        boolean onMenu = mTouchItem == mOpenItem
                                && e.getX() >= child.getRight() - mOpenItem.getScrollX();
                        if (!onMenu) {
                            mOpenItem.close(true);
                            mOpenItem = null;
                            // Returning true takes over the whole gesture, and mClosing makes
                            // onTouchEvent ignore the rest of it, so this touch only closes the
                            // row.
                            mClosing = true;
                            return true;
                        }
                    }
                    if (mTouchItem != null) {
                        mDownScrollX = mTouchItem.getScrollX();
                    }
                    return false;
                case MotionEvent.ACTION_MOVE:
                    // No drag when there is no row under the finger, the row is locked, or it has
                    // no visible menu.
                    if (mTouchItem == null || !mTouchItem.isSwipeAble() || mTouchItem.getMenuWidth() == 0) {
                        return false;
                    }
                    float dx = e.getX() - mDownX;
                    // Slop 16 with dx 20 and dy 5 starts a drag, but dx 20 with dy 30 leaves the
                    // gesture to the list. Disallowing intercept on the list's parent keeps outer
                    // containers from taking the drag.
                    if (Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(e.getY() - mDownY)) {
                        mDragging = true;
                        rv.getParent().requestDisallowInterceptTouchEvent(true);
                        return true;
                    }
                    return false;
                case MotionEvent.ACTION_UP:
                    // 点了打开行的菜单: 点击照常送达后收起
                    if (mOpenItem != null && mTouchItem == mOpenItem) {
                        // The close is posted so the row's own click for this UP event is handled
                        // first; a local copy is needed because mOpenItem is cleared.
                        SwipeItemLayout item = mOpenItem;
                        mOpenItem = null;
                        item.post(() -> item.close(true));
                    }
                    return false;
                default:
                    return false;
            }
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
            if (mClosing || !mDragging || mTouchItem == null) {
                return;
            }
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_MOVE:
                    // Moving the finger left raises scrollX: with a down scroll of 0 and dx of
                    // -50, this calls dragTo(50).
                    mTouchItem.dragTo((int) (mDownScrollX - (e.getX() - mDownX)));
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    mDragging = false;
                    // CANCEL settles the row the same way UP does. With a 160 px menu, a scroll of
                    // 81 opens the row and a scroll of 80 closes it.
                    if (mTouchItem.getScrollX() > mTouchItem.getMenuWidth() / 2) {
                        mTouchItem.open();
                        mOpenItem = mTouchItem;
                    } else {
                        mTouchItem.close(true);
                        mOpenItem = null;
                    }
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }
    }
}
