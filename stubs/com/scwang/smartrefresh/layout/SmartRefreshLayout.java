// Stand-in for SmartRefreshLayout 1.1's SmartRefreshLayout: wraps one content view with a header
// above it and a footer below it. Pulling down past the header's height at the top of the content
// refreshes, pulling up at the bottom loads more; the listeners are called, and finishRefresh /
// finishLoadMore end the state. Headers and footers come from the static default creators.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.support.v4.view.NestedScrollingChildHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreator;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {

  private static DefaultRefreshHeaderCreator sHeaderCreator;
  private static DefaultRefreshFooterCreator sFooterCreator;

  protected NestedScrollingChildHelper mNestedChild;

  private final RefreshHeader mRefreshHeader;
  private final RefreshFooter mRefreshFooter;
  private RefreshState mState = RefreshState.None;
  private OnRefreshListener mRefreshListener;
  private OnLoadMoreListener mLoadMoreListener;
  private boolean mNoMoreData;

  private final int mTouchSlop;
  private float mTouchY;
  private boolean mDragging;
  private boolean mDraggingDown;
  /** Offset of the content while it is dragged: above 0 pulls the header in, below 0 the footer. */
  private int mSpinner;

  public SmartRefreshLayout(Context context) {
    this(context, null);
  }

  public SmartRefreshLayout(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public SmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    // Created but never used, so this stub reacts only to its own touch events, whereas the
    // library's layout also takes part in nested scrolling.
    mNestedChild = new NestedScrollingChildHelper(this);
    mRefreshHeader = sHeaderCreator != null
        ? sHeaderCreator.createRefreshHeader(context, this) : new MaterialHeader(context);
    addView(mRefreshHeader.getView());
    mRefreshFooter = sFooterCreator != null ? sFooterCreator.createRefreshFooter(context, this) : null;
    if (mRefreshFooter != null) {
      addView(mRefreshFooter.getView());
    }
  }

  public static void setDefaultRefreshHeaderCreator(DefaultRefreshHeaderCreator creator) {
    sHeaderCreator = creator;
  }

  public static void setDefaultRefreshFooterCreator(DefaultRefreshFooterCreator creator) {
    sFooterCreator = creator;
  }

  public void setOnRefreshListener(OnRefreshListener listener) {
    mRefreshListener = listener;
  }

  public void setOnLoadMoreListener(OnLoadMoreListener listener) {
    mLoadMoreListener = listener;
  }

  private boolean isEdge(View child) {
    return child == mRefreshHeader.getView()
        || (mRefreshFooter != null && child == mRefreshFooter.getView());
  }

  private View getContent() {
    for (int i = 0; i < getChildCount(); i++) {
      if (!isEdge(getChildAt(i))) {
        return getChildAt(i);
      }
    }
    return null;
  }

  private int headerHeight() {
    return mRefreshHeader.getView().getMeasuredHeight();
  }

  private int footerHeight() {
    return mRefreshFooter == null ? 0 : mRefreshFooter.getView().getMeasuredHeight();
  }

  private void setState(RefreshState state) {
    RefreshState old = mState;
    if (old == state) {
      return;
    }
    mState = state;
    mRefreshHeader.onStateChanged(this, old, state);
    if (mRefreshFooter != null) {
      mRefreshFooter.onStateChanged(this, old, state);
    }
  }

  private void moveSpinner(int spinner) {
    mSpinner = spinner;
    requestLayout();
  }

  /** Shows the header and calls the refresh listener; false while a refresh or load runs. */
  public boolean autoRefresh() {
    if (mState == RefreshState.Refreshing || mState == RefreshState.Loading) {
      return false;
    }
    // The listener hears of the refresh at once, with the header simply laid out open, whereas the
    // library first animates the header down and only calls onRefresh when that animation ends.
    setState(RefreshState.Refreshing);
    moveSpinner(0);
    mRefreshHeader.onReleased(this, headerHeight(), 2 * headerHeight());
    mRefreshHeader.onStartAnimator(this, headerHeight(), 2 * headerHeight());
    if (mRefreshListener != null) {
      mRefreshListener.onRefresh(this);
    }
    return true;
  }

  private void startLoadMore() {
    setState(RefreshState.Loading);
    moveSpinner(0);
    if (mRefreshFooter != null) {
      mRefreshFooter.onReleased(this, footerHeight(), 2 * footerHeight());
      mRefreshFooter.onStartAnimator(this, footerHeight(), 2 * footerHeight());
    }
    if (mLoadMoreListener != null) {
      mLoadMoreListener.onLoadMore(this);
    }
  }

  @Override
  public void finishRefresh() {
    if (mState == RefreshState.Refreshing) {
      // The delay that onFinish returns is ignored and the content snaps back at once, whereas the
      // library waits that long and then animates the header closed.
      mRefreshHeader.onFinish(this, true);
      setState(RefreshState.None);
      moveSpinner(0);
    }
  }

  @Override
  public void finishLoadMore() {
    if (mState == RefreshState.Loading) {
      if (mRefreshFooter != null) {
        mRefreshFooter.onFinish(this, true);
      }
      setState(RefreshState.None);
      moveSpinner(0);
    }
  }

  @Override
  public void finishLoadMoreWithNoMoreData() {
    finishLoadMore();
    setNoMoreData(true);
  }

  /** While there is no more data, pulling up loads nothing and the footer says so. */
  public void setNoMoreData(boolean noMoreData) {
    mNoMoreData = noMoreData;
    if (mRefreshFooter != null) {
      mRefreshFooter.setNoMoreData(noMoreData);
    }
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent e) {
    if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
      mTouchY = e.getY();
      mDragging = false;
    } else if (e.getActionMasked() == MotionEvent.ACTION_MOVE && !mDragging) {
      startDragIfPulled(e.getY());
    }
    return mDragging;
  }

  private void startDragIfPulled(float y) {
    float dy = y - mTouchY;
    View content = getContent();
    if (mState != RefreshState.None || content == null || Math.abs(dy) < mTouchSlop) {
      return;
    }
    // Down pulls only at the top of the content, up only at its bottom while more can load.
    if (dy > 0 ? !content.canScrollVertically(-1)
        : !mNoMoreData && !content.canScrollVertically(1)) {
      mDragging = true;
      mDraggingDown = dy > 0;
      mTouchY = y;
    }
  }

  @Override
  public boolean onTouchEvent(MotionEvent e) {
    switch (e.getActionMasked()) {
      case MotionEvent.ACTION_DOWN:
        mTouchY = e.getY();
        break;
      case MotionEvent.ACTION_MOVE:
        if (!mDragging) {
          startDragIfPulled(e.getY());
        } else {
          // This is a plain half of the finger's travel, whereas the library also damps the drag
          // more and more as it goes past the header's height.
          drag((int) (e.getY() - mTouchY) / 2);
        }
        break;
      case MotionEvent.ACTION_UP:
      case MotionEvent.ACTION_CANCEL:
        if (mDragging) {
          mDragging = false;
          release();
        }
        break;
    }
    return true;
  }

  private void drag(int offset) {
    if (mDraggingDown) {
      int spinner = Math.max(0, offset);
      setState(spinner >= headerHeight() ? RefreshState.ReleaseToRefresh : RefreshState.PullDownToRefresh);
      moveSpinner(spinner);
    } else {
      int spinner = Math.min(0, offset);
      setState(-spinner >= footerHeight() ? RefreshState.ReleaseToLoad : RefreshState.PullUpToLoad);
      moveSpinner(spinner);
    }
  }

  private void release() {
    if (mState == RefreshState.ReleaseToRefresh) {
      autoRefresh();
    } else if (mState == RefreshState.ReleaseToLoad) {
      startLoadMore();
    } else {
      setState(RefreshState.None);
      moveSpinner(0);
    }
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    int width = MeasureSpec.getSize(widthMeasureSpec);
    int exactWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
    int contentHeight = 0;
    for (int i = 0; i < getChildCount(); i++) {
      View child = getChildAt(i);
      if (isEdge(child)) {
        child.measure(exactWidth, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
      } else {
        child.measure(exactWidth, heightMeasureSpec);
        contentHeight = Math.max(contentHeight, child.getMeasuredHeight());
      }
    }
    setMeasuredDimension(width, resolveSize(contentHeight, heightMeasureSpec));
  }

  @Override
  protected void onLayout(boolean changed, int l, int t, int r, int b) {
    int width = r - l;
    int height = b - t;
    // While refreshing the header stays fully shown, while loading the footer does.
    int offset = mState == RefreshState.Refreshing ? headerHeight()
        : mState == RefreshState.Loading ? -footerHeight() : mSpinner;
    for (int i = 0; i < getChildCount(); i++) {
      View child = getChildAt(i);
      int childHeight = child.getMeasuredHeight();
      if (child == mRefreshHeader.getView()) {
        child.layout(0, offset - childHeight, width, offset);
      } else if (isEdge(child)) {
        child.layout(0, height + offset, width, height + offset + childHeight);
      } else {
        child.layout(0, offset, width, offset + childHeight);
      }
    }
  }
}
