// Stand-in for SmartRefreshLayout 1.1's RefreshFooter: the view shown below the content while
// loading more.
package com.scwang.smartrefresh.layout.api;

public interface RefreshFooter extends RefreshInternal {
  /** Switches the footer to (or from) its all-loaded look. */
  boolean setNoMoreData(boolean noMoreData);
}
