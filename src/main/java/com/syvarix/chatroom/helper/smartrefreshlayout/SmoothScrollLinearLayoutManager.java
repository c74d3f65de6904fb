/*
 * LinearLayoutManager whose smoothScrollToPosition reuses one ToTopScroller, created in the
 * constructor, for every smooth scroll. The scroller asks the enclosing manager for the scroll
 * direction and snaps the target to the start edge.
 */
package com.syvarix.chatroom.helper.smartrefreshlayout;

import android.content.Context;
import android.graphics.PointF;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;

/**
 * 平滑滚动时将目标item对齐到列表顶部
 */
public class SmoothScrollLinearLayoutManager extends LinearLayoutManager {

  private ToTopScroller topScroller;

  public SmoothScrollLinearLayoutManager(Context context) {
    // Defaults to a vertical list laid out in normal, non-reversed order.
    this(context, VERTICAL, false);
  }

  public SmoothScrollLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
    super(context, orientation, reverseLayout);
    topScroller = new ToTopScroller(context);
  }

  @Override
  public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
    // The single scroller instance is retargeted and restarted on each call; the recyclerView and
    // state arguments go unused.
    topScroller.setTargetPosition(position);
    startSmoothScroll(topScroller);
  }

  private class ToTopScroller extends LinearSmoothScroller {

    public ToTopScroller(Context context) {
      super(context);
    }

    @Nullable
    @Override
    public PointF computeScrollVectorForPosition(int targetPosition) {
      return SmoothScrollLinearLayoutManager.this.computeScrollVectorForPosition(targetPosition);
    }

    @Override
    protected int getVerticalSnapPreference() {
      // Snaps vertically to the start edge only; horizontal snapping keeps LinearSmoothScroller's
      // default.
      return SNAP_TO_START;
    }
  }
}
