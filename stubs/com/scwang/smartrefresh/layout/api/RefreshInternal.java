// Stand-in for SmartRefreshLayout 1.1's RefreshInternal: what a refresh layout tells its header or
// footer view as a pull goes on.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

import com.scwang.smartrefresh.layout.constant.RefreshState;

public interface RefreshInternal {
  View getView();

  void onStateChanged(RefreshLayout layout, RefreshState oldState, RefreshState newState);

  /** The pull went far enough and was let go: the refresh or load starts. */
  void onReleased(RefreshLayout layout, int height, int maxDragHeight);

  void onStartAnimator(RefreshLayout layout, int height, int maxDragHeight);

  /** The refresh or load ended; returns how long (ms) the view wants to stay shown. */
  int onFinish(RefreshLayout layout, boolean success);
}
