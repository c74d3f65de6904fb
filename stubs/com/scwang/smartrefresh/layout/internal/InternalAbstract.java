// Stand-in for SmartRefreshLayout 1.1's InternalAbstract: a header or footer that wraps a given
// view; every callback does nothing until a subclass overrides it.
package com.scwang.smartrefresh.layout.internal;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshInternal;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;

public abstract class InternalAbstract extends FrameLayout implements RefreshInternal {

  protected InternalAbstract(View wrapped) {
    super(wrapped.getContext());
    addView(wrapped, new FrameLayout.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
  }

  @Override
  public View getView() {
    return this;
  }

  /**
   * Unlike the library's, these callbacks never reach the wrapped view, even when that view is
   * itself a header or footer.
   */
  @Override
  public void onStateChanged(RefreshLayout layout, RefreshState oldState, RefreshState newState) {
  }

  @Override
  public void onReleased(RefreshLayout layout, int height, int maxDragHeight) {
  }

  @Override
  public void onStartAnimator(RefreshLayout layout, int height, int maxDragHeight) {
  }

  @Override
  public int onFinish(RefreshLayout layout, boolean success) {
    return 0;
  }

  public boolean setNoMoreData(boolean noMoreData) {
    return false;
  }
}
