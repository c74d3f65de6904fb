// Stand-in for me.yokeyword:swipebackfragment (SwipeBackFragment), which is not served by the
// registry: a support Fragment whose content can be wrapped so that a drag from the left edge
// pops the fragment. Only the members the project calls.
package me.yokeyword.swipebackfragment;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.ViewDragHelper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SwipeBackFragment extends Fragment {

    private boolean mSwipeBackEnable = true;

    /**
     * Wraps view in a layout that follows a left-edge drag; released past a third of the width the
     * fragment is popped from its manager.
     */
    protected View attachToSwipeBack(View view) {
        SwipeLayout layout = new SwipeLayout(view.getContext());
        layout.addView(view, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return layout;
    }

    public void setSwipeBackEnable(boolean enable) {
        mSwipeBackEnable = enable;
    }

    private final class SwipeLayout extends FrameLayout {
        private final ViewDragHelper mHelper;

        SwipeLayout(Context context) {
            super(context);
            mHelper = ViewDragHelper.create(this, new ViewDragHelper.Callback() {
                @Override
                public boolean tryCaptureView(View child, int pointerId) {
                    return mSwipeBackEnable && mHelper.isEdgeTouched(ViewDragHelper.EDGE_LEFT, pointerId);
                }

                @Override
                public int getViewHorizontalDragRange(View child) {
                    return getWidth();
                }

                @Override
                public int clampViewPositionHorizontal(View child, int left, int dx) {
                    return Math.max(0, Math.min(left, getWidth()));
                }

                @Override
                public void onViewReleased(View child, float xvel, float yvel) {
                    mHelper.settleCapturedViewAt(child.getLeft() > getWidth() / 3 ? getWidth() : 0, 0);
                    invalidate();
                }

                @Override
                public void onViewPositionChanged(View child, int left, int top, int dx, int dy) {
                    FragmentManager fm = getFragmentManager();
                    if (left >= getWidth() && fm != null && !fm.isStateSaved()) {
                        fm.popBackStack();
                    }
                }
            });
            mHelper.setEdgeTrackingEnabled(ViewDragHelper.EDGE_LEFT);
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            return mSwipeBackEnable && mHelper.shouldInterceptTouchEvent(ev);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (!mSwipeBackEnable) return super.onTouchEvent(event);
            mHelper.processTouchEvent(event);
            return true;
        }

        @Override
        public void computeScroll() {
            if (mHelper.continueSettling(true)) postInvalidateOnAnimation();
        }
    }
}
